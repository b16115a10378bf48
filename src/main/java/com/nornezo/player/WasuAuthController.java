/*
 * Turns a raw video address into a play code through the WasuVodController singleton, producing
 * either M3U8 or MP4 output. Both auth methods follow one pattern. A null or empty address is
 * returned unchanged; otherwise the controller builds the code. If that call throws
 * UnsatisfiedLinkError, initConfig runs and the identical call is retried once, and a second
 * failure propagates to the caller.
 */
package com.nornezo.player;

import android.content.Context;
import android.text.TextUtils;

import com.nornezo.vod.WasuVodController;

public class WasuAuthController {

    public static String auth_m3u8(Context context, String videoUrl) {
        String playCode = videoUrl;
        if (!TextUtils.isEmpty(videoUrl)) {
            try {
                playCode = WasuVodController.getInstance(context).create(videoUrl, null, null, null,
                        WasuVodController.VODFORMAT.M3U8);
            } catch (UnsatisfiedLinkError e) {
                initConfig(context);
                playCode = WasuVodController.getInstance(context).create(videoUrl, null, null, null,
                        WasuVodController.VODFORMAT.M3U8);
            }
        }

        return playCode;
    }


    /**
     * Same flow as auth_m3u8, but requests MP4 output.
     */
    public static String auth_mp4(Context context, String videoUrl) {
        String playCode = videoUrl;
        if (!TextUtils.isEmpty(videoUrl)) {
            try {
                playCode = WasuVodController.getInstance(context).create(videoUrl, null, null, null,
                        WasuVodController.VODFORMAT.MP4);
            } catch (UnsatisfiedLinkError e) {
                initConfig(context);
                playCode = WasuVodController.getInstance(context).create(videoUrl, null, null, null,
                        WasuVodController.VODFORMAT.MP4);
            }
        }

        return playCode;
    }

    public static void initConfig(Context context) {
        WasuVodController.getInstance(context).initConfig();
    }
}
