/*
 * Sets the shared fragment-holder layout and reads the launch intent's type, name and parent_type
 * extras, with type defaulting to TYPE_HOME and parent_type to 101. The values are kept only in
 * local variables.
 */
package com.melsadex.join.homed.mobile.ningxia;

import android.os.Bundle;

public class HomeActivity extends BaseActivity {
    public static final int TYPE_HOME = 1;
    public static final int TYPE_RECOMMEND = 2;
    public static final int TYPE_FIND = 3;
    public static final int TYPE_OTHER = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_holder);
        int type = getIntent().getIntExtra("type", TYPE_HOME);
        String name = getIntent().getStringExtra("name");
        int parentType = getIntent().getIntExtra("parent_type", 101);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
