/*
 * Runs the base application's startup, then initializes ARouter with this application as its
 * context.
 */
package com.melsadex.mobile.music;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melsadex.join.homed.application.BaseApplication;

public class MusicApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        ARouter.init(MusicApplication.this);
    }
}
