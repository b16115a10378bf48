/*
 * Hosts a program list screen whose fragment is chosen from the intent: type 2 places a
 * VideoFragment2 for the label, type 3 places one for the label and child_label, and any other
 * type leaves the container empty. The static selectedID and selectedNewsID are reset to empty
 * when back is pressed.
 */
package com.melsadex.join.homed.mobile.ningxia.media;

import android.os.Bundle;

import com.melsadex.join.homed.mobile.ningxia.BaseActivity;
import com.melsadex.join.homed.mobile.ningxia.R;

public class ProgramActivity extends BaseActivity {
    /**
     * Values of the type extra; onCreate handles only PROGRAM_TYPE_NEW and
     * PROGRAM_TYPE_TOW_PRAEAM.
     */
    final public static int PROGRAM_VIDEO = 0;
    public static String TAG = ProgramActivity.class.getSimpleName();
    final public static int REMOTE_CONTROL = 1;
    final public static int PROGRAM_TYPE_NEW = 2;
    final public static int PROGRAM_TYPE_TOW_PRAEAM = 3;

    /**
     * Static, so every instance shares them; both are reset in onBackPressed.
     */
    public static String selectedID = "";
    public static String selectedNewsID = "";

    private int type = PROGRAM_VIDEO;
    private int label = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program);

        // Both extras default to 0 when absent, and a type of 0 matches no case.
        type = getIntent().getIntExtra("type", 0);
        label = getIntent().getIntExtra("label", 0);
        switch (type) {
            case PROGRAM_TYPE_NEW:
                VideoFragment2 video_fragment = VideoFragment2.createFragment(label);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_program, video_fragment).commit();
                break;
            case PROGRAM_TYPE_TOW_PRAEAM:
                int child_label = getIntent().getIntExtra("child_label", 0);
                video_fragment = VideoFragment2.createFragment(label, child_label);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_program, video_fragment).commit();
                break;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        selectedID = "";
        selectedNewsID = "";
    }
}
