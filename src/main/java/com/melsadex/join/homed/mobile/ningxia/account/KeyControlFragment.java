/*
 * Shows a remote-control key pad whose taps are sent to a set-top box as numeric key values.
 * onCreateView inflates the layout, and initView wires every key to one shared click listener.
 * That listener vibrates the phone, maps the tapped view id to a key value and hands the value to
 * the SendMessage singleton. Tapping the name label instead asks the ChangeModeListener given
 * through setListener to switch control mode, and the back icon passes to the activity's back
 * handling.
 */
package com.melsadex.join.homed.mobile.ningxia.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.ningxia.BaseFragment;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;
import com.melsadex.join.homed.mobile.ningxia.message.SendMessage;
import com.melsadex.join.homed.mobile.ningxia.utils.VibratorUtil;
import com.melsadex.join.homed.mobile.ningxia.widget.ImageTextButton;

public class KeyControlFragment extends BaseFragment {

    public final String TAG = KeyControlFragment.class.getSimpleName();

    private ImageView back;
    private ImageTextButton dpad_bottom;
    private ImageTextButton dpad_center;
    private TextView dpad_ipanel;
    private ImageTextButton dpad_left;
    private TextView dpad_return;
    private ImageTextButton dpad_right;
    private ImageTextButton dpad_top;
    private TextView home;
    private TextView name;
    /**
     * Set by the host activity and may stay null, in which case taps on the name label do nothing.
     */
    private RemoteControlActivity.ChangeModeListener mListener;
    public void setListener(RemoteControlActivity.ChangeModeListener listener) {
        this.mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_keycontrol, container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {
        back = (ImageView) v.findViewById(R.id.back);

        home = (TextView) v.findViewById(R.id.rcontrol_home);
        Icon.applyTypeface(home);
        home.setOnClickListener(listener);

        dpad_top = (ImageTextButton) v.findViewById(R.id.button_top);
        dpad_bottom = (ImageTextButton) v.findViewById(R.id.button_bottom);
        dpad_left = (ImageTextButton) v.findViewById(R.id.button_left);
        dpad_right = (ImageTextButton) v.findViewById(R.id.button_right);

        dpad_center = (ImageTextButton) v.findViewById(R.id.button_center);
        dpad_ipanel = (TextView) v.findViewById(R.id.key_ipanel);
        dpad_return = (TextView) v.findViewById(R.id.key_returnr);

        // Positive rotation turns a view clockwise, so the left, top and bottom arrows turn 45
        // degrees clockwise and the right arrow turns 45 degrees the other way, all before setIcon
        // is called on them.
        dpad_left.setRotation(45);
        dpad_right.setRotation(-45);
        dpad_top.setRotation(45);
        dpad_bottom.setRotation(45);

        dpad_left.setIcon();
        dpad_right.setIcon();
        dpad_bottom.setIcon();
        dpad_top.setIcon();

        Icon.applyTypeface(dpad_ipanel);
        Icon.applyTypeface(dpad_return);
        name = (TextView) v.findViewById(R.id.name);
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onModeChange();
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getActivity().onBackPressed();
            }
        });
        // The listener field is set by its initializer when the fragment is constructed, so it is
        // already non-null when these registrations and the earlier home registration run.
        dpad_bottom.setOnClickListener(listener);
        dpad_center.setOnClickListener(listener);
        dpad_ipanel.setOnClickListener(listener);
        dpad_left.setOnClickListener(listener);
        dpad_right.setOnClickListener(listener);
        dpad_top.setOnClickListener(listener);
        dpad_return.setOnClickListener(listener);
    }

    // Key codes of the set-top box remote protocol, not Android KeyEvent codes
    View.OnClickListener listener = new View.OnClickListener() {

        // Kept in the listener object but reassigned on every click, so no value carries over from
        // one tap to the next.
        int keyvalue = 0;

        @Override
        public void onClick(View v) {
            // Every tap vibrates first, including the home key, and only then is the key value
            // chosen and sent.
            VibratorUtil vi = new VibratorUtil(getActivity());
            vi.start();
            switch (v.getId()) {
                case R.id.rcontrol_home:
                    keyvalue = 512;
                    break;
                case R.id.key_ipanel:
                    keyvalue = 513;
                    break;
                case R.id.key_returnr:
                    keyvalue = 340;
                    break;

                case R.id.button_top:
                    keyvalue = 1;
                    break;

                case R.id.button_bottom:
                    keyvalue = 2;
                    break;

                case R.id.button_left:
                    keyvalue = 3;
                    break;

                case R.id.button_right:
                    keyvalue = 4;
                    break;

                case R.id.button_center:
                    keyvalue = 13;
                    break;
                // A view id not listed above falls back to 512, the same value the home key sends.
                default:
                    keyvalue = 512;
            }
            if (keyvalue != 0) {
                // 10103L is passed unchanged with every key. For example, tapping the left arrow
                // calls sendKeyMessage(10103L, 3).
                SendMessage.getInstance(getActivity()).sendKeyMessage(10103L, keyvalue);
            }
        }
    };
}
