/*
 * Shows a translucent full-screen dialog that edits two playback settings in the private
 * SharedPreferences file "set". AUTO_PLAY_RECOMMEND works as a two-way choice: text_1 stores true,
 * text_2 stores false, and icon_1 and icon_2 mirror it. "jumpstart" is toggled by text_start or
 * icon_start, and icon_start shows the icon_select glyph when it is on. Tapping the space view
 * closes the dialog.
 */
package com.melsadex.join.homed.mobile.ningxia.videoviewfragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;

public class VideoSetFragment extends DialogFragment {

    /**
     * Preference key for the auto-play choice in the "set" file.
     */
    public static final String AUTO_PLAY_RECOMMEND = "auto_play_recommend";
    TextView icon_1, icon_2, icon_start;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    boolean autoPlay = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(DialogFragment.STYLE_NO_TITLE,
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The preferences and editor are created here because initUI reads them. Every write goes
        // through commit, which stores the value synchronously.
        preferences=getActivity().getSharedPreferences("set", Context.MODE_PRIVATE);
        editor = preferences.edit();
        // Auto play defaults to true when the key has never been written.
        autoPlay = preferences.getBoolean(AUTO_PLAY_RECOMMEND, true);
        View view = inflater.inflate(R.layout.frag_set_video, container, false);
        initUI(view);
        return view;
    }

    private void initUI(View root) {
        icon_1 = (TextView) root.findViewById(R.id.icon_1);
        icon_2 = (TextView) root.findViewById(R.id.icon_2);
        icon_start = (TextView) root.findViewById(R.id.icon_start);
        icon_start.setOnClickListener(onClick);
        Icon.applyTypeface(icon_start);

        root.findViewById(R.id.text_start).setOnClickListener(onClick);
        root.findViewById(R.id.text_1).setOnClickListener(onPlayOrderClick);
        root.findViewById(R.id.text_2).setOnClickListener(onPlayOrderClick);
        updateIcon();
        // icon_start starts out showing the stored jumpstart state, which defaults to off.
        if (preferences.getBoolean("jumpstart", false)) {
            icon_start.setText(getResources().getString(
                    R.string.icon_select));
        }else{
            icon_start.setText("");
        }
        root.findViewById(R.id.space).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
    }

    View.OnClickListener onPlayOrderClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.text_1: {
                    // Choosing the option already in effect returns without writing. Otherwise the
                    // field, the icons and the stored value change together.
                    if(autoPlay) {
                        return;
                    }
                    autoPlay = true;
                    updateIcon();
                    editor.putBoolean(AUTO_PLAY_RECOMMEND, true).commit();
                    break;
                }
                case R.id.text_2:{
					if(!autoPlay) {
						return;
					}
					autoPlay = false;
					updateIcon();
					editor.putBoolean(AUTO_PLAY_RECOMMEND, false).commit();
					break;
				}
            }
        }
    };

    /**
     * Keeps exactly one icon selected: icon_1 for auto play and icon_2 otherwise.
     */
    private void updateIcon(){
        if (autoPlay) {
            icon_1.setSelected(true);
            icon_2.setSelected(false);
        } else {
            icon_1.setSelected(false);
            icon_2.setSelected(true);
        }
    }

    View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The stored value, not a field, decides the toggle: it is read, inverted and written
			// back, and the icon shows the new state. For example, stored false shows icon_select
			// and writes true.
			boolean cheched = preferences.getBoolean(
					"jumpstart", false);
			if (!cheched) {
				icon_start.setText(getResources().getString(
						R.string.icon_select));
			} else {
				icon_start.setText("");
			}
			editor.putBoolean("jumpstart", !cheched);
			editor.commit();
		}
	};
}
