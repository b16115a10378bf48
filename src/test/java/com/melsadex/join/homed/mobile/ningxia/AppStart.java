package com.melsadex.join.homed.mobile.ningxia;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: runs the app from its launcher against the server replacement and shows the screen it reaches. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppRun run = new AppRun();
        try {
            run.launch();
            Activity screen = run.settle(4000);
            System.out.println("Screen: " + screen.getClass().getName());
            // Every text under the decor view is printed, dialogs in their own windows excepted.
            for (String text : AppRun.texts(screen.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
            System.out.println("Screenshot: " + run.screenshot("start"));
        } finally {
            run.stop();
        }
    }
}
