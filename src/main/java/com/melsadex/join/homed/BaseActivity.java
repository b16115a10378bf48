package com.melsadex.join.homed;

import android.support.v4.app.FragmentActivity;

/** Base of the core screens; a FragmentActivity so screens can host support fragments. */
public class BaseActivity extends FragmentActivity {
}
