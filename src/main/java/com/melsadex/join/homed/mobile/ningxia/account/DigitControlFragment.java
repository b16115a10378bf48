/*
 * Presents a numeric remote-control keypad that turns each button tap into one key code sent
 * through SendMessage, after a short vibration. initView looks up the keys and attaches a single
 * shared listener, whose switch maps the tapped view's id to a code. Tapping the name label hands
 * control to the ChangeModeListener supplied by setListener. The back icon defers to the
 * activity's back handling.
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

public class DigitControlFragment extends BaseFragment {

    public final String TAG = DigitControlFragment.class.getSimpleName();
    private ImageView back;
    private TextView name;

    private TextView digit0;
    private TextView digit1;
    private TextView digit2;
    private TextView digit3;
    private TextView digit4;
    private TextView digit5;
    private TextView digit6;
    private TextView digit7;
    private TextView digit8;
    private TextView digit9;
    private TextView digit_ipanel;
    private TextView digit_return;
    private TextView home;
    /**
     * Set by the host through setListener; if it is never set it stays null, and tapping the name
     * does nothing.
     */
    private RemoteControlActivity.ChangeModeListener mListener;

    public void setListener(RemoteControlActivity.ChangeModeListener listener) {
        this.mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_digitcontrol, container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {
        back = (ImageView) v.findViewById(R.id.back);
        name = (TextView) v.findViewById(R.id.name);
        home = (TextView) v.findViewById(R.id.rcontrol_home);
        // The icon font goes on the buttons that show glyphs instead of digits: home, ipanel and
        // return.
        Icon.applyTypeface(home);
        home.setOnClickListener(listener);
        name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mListener != null) {
                    mListener.onModeChange();
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                getActivity().onBackPressed();
            }
        });

        digit0 = (TextView) v.findViewById(R.id.digit0);
        digit1 = (TextView) v.findViewById(R.id.digit1);
        digit2 = (TextView) v.findViewById(R.id.digit2);
        digit3 = (TextView) v.findViewById(R.id.digit3);
        digit4 = (TextView) v.findViewById(R.id.digit4);
        digit5 = (TextView) v.findViewById(R.id.digit5);
        digit6 = (TextView) v.findViewById(R.id.digit6);
        digit7 = (TextView) v.findViewById(R.id.digit7);
        digit8 = (TextView) v.findViewById(R.id.digit8);
        digit9 = (TextView) v.findViewById(R.id.digit9);
        digit_ipanel = (TextView) v.findViewById(R.id.ipanel);
        digit_return = (TextView) v.findViewById(R.id.returnr);
        Icon.applyTypeface(digit_ipanel);
        Icon.applyTypeface(digit_return);
        digit0.setOnClickListener(listener);
        digit1.setOnClickListener(listener);
        digit2.setOnClickListener(listener);
        digit3.setOnClickListener(listener);
        digit4.setOnClickListener(listener);
        digit5.setOnClickListener(listener);
        digit6.setOnClickListener(listener);
        digit7.setOnClickListener(listener);
        digit8.setOnClickListener(listener);
        digit9.setOnClickListener(listener);
        digit_ipanel.setOnClickListener(listener);
        digit_return.setOnClickListener(listener);
    }

    /**
     * Created as a field initializer, so it already exists when initView runs from onCreateView
     * and attaches it to every key.
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A new VibratorUtil is made on each tap, so every press vibrates before its key is
            // sent.
            VibratorUtil vi = new VibratorUtil(getActivity());
            vi.start();
            int key = 0;
            // 数字键发送对应字符的ASCII码
            switch (v.getId()) {
                case R.id.digit0:
                    key = 48;
                    break;
                case R.id.digit1:
                    key = 49;
                    break;
                case R.id.digit2:
                    key = 50;
                    break;
                case R.id.digit3:
                    key = 51;
                    break;
                case R.id.digit4:
                    key = 52;
                    break;
                case R.id.digit5:
                    key = 53;
                    break;
                case R.id.digit6:
                    key = 54;
                    break;
                case R.id.digit7:
                    // Example: digit7 maps to 55, the code of the character 7; digits 0 to 9 map
                    // in order to 48 through 57.
                    key = 55;
                    break;
                case R.id.digit8:
                    key = 56;
                    break;
                case R.id.digit9:
                    key = 57;
                    break;
                case R.id.ipanel:
                    key = 513;
                    break;
                case R.id.returnr:
                    key = 340;
                    break;
                case R.id.rcontrol_home:
                    key = 512;
                    break;
                // A view not listed above sends the same code as home.
                default:
                    key = 512;
                    break;
            }
            if (key != 0) {
                // Every key is sent with the same first argument; only the second argument carries
                // which button was pressed.
                SendMessage.getInstance(getActivity()).sendKeyMessage(10103L, key);
            }
        }
    };

}
