package com.melsadex.join.homed.mobile.ningxia.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.ningxia.BaseActivity;
import com.melsadex.join.homed.mobile.ningxia.BaseFragment;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.message.SendMessage;
import com.melsadex.join.homed.mobile.ningxia.widget.GraphicVoiceInterface;

/**
 * The phone as remote control of the set-top box: one panel at a time (keys, digits, gestures),
 * each sending its keys through SendMessage; tapping a panel's name switches to the next panel.
 * The voice button searches by speech; RemoteResultFragment_2 shows the results and pushes the
 * chosen one to the box, and returns to the panel it came from.
 */
public class RemoteControlActivity extends BaseActivity {

    public static final int MODE_KEY = 0;
    public static final int MODE_DIGIT = 1;
    public static final int MODE_GESTURE = 2;
    /**
     * The panels cycle 0, 1, 2 and then back to 0.
     */
    private static final int MODE_COUNT = 3;

    public interface ChangeModeListener {
        void onModeChange();
    }

    private int mode = MODE_KEY;
    private GraphicVoiceInterface voiceView;

    private ChangeModeListener modeListener = new ChangeModeListener() {
        @Override
        public void onModeChange() {
            // From MODE_GESTURE (2), (2 + 1) % 3 gives 0, the keys panel.
            showFragment((mode + 1) % MODE_COUNT);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_control);
        voiceView = (GraphicVoiceInterface) findViewById(R.id.remote_voice_view);
        TextView voice = (TextView) findViewById(R.id.remote_voice);
        voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while listening stops it instead of starting a second session.
                if (voiceView.isAlive()) {
                    voiceView.stopSpeak();
                    return;
                }
                voiceView.awakeToSpeak(new GraphicVoiceInterface.SpeakEndListener() {
                    @Override
                    public void onSpeakEnd(String speak_text) {
                        // An empty or null result starts no search.
                        if (!TextUtils.isEmpty(speak_text)) {
                            showResult(speak_text);
                        }
                    }
                });
            }
        });
        // Runs on every create, including re-creation, and always builds a new keys panel.
        showFragment(MODE_KEY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // a failed send may open the help page once per visit of this screen
        SendMessage.getInstance(this).refreshIsJump();
    }

    @Override
    protected void onPause() {
        // Listening ends when the screen leaves the foreground.
        if (voiceView.isAlive()) {
            voiceView.stopSpeak();
        }
        super.onPause();
    }

    /** Shows the panel of the given mode (MODE_KEY, MODE_DIGIT, MODE_GESTURE). */
    public void showFragment(int mode) {
        // Stored first, so the next switch and the result page both start from this mode.
        this.mode = mode;
        BaseFragment fragment;
        if (mode == MODE_DIGIT) {
            DigitControlFragment digit = new DigitControlFragment();
            digit.setListener(modeListener);
            fragment = digit;
        } else if (mode == MODE_GESTURE) {
            GestureControlFragment gesture = new GestureControlFragment();
            gesture.setListener(modeListener);
            fragment = gesture;
        } else {
            KeyControlFragment key = new KeyControlFragment();
            key.setListener(modeListener);
            fragment = key;
        }
        // Allows state loss because this can run from callbacks after the state is saved. onCreate
        // rebuilds a panel anyway.
        getSupportFragmentManager().beginTransaction().replace(R.id.remote_fragment_holder, fragment).commitAllowingStateLoss();
    }

    /** Search results for the spoken text; cancelling them comes back to the current panel. */
    private void showResult(String keyword) {
        // The mode goes along so the result page can return to the same panel. Nothing is put on
        // the back stack.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.remote_fragment_holder, RemoteResultFragment_2.create(keyword, mode)).commitAllowingStateLoss();
    }
}
