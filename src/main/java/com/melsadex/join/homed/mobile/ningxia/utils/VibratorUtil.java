/*
 * Wraps the system vibrator service for a context, offering a fixed 50 ms pulse, a pattern call
 * and a cancel; each call does nothing when the service is unavailable.
 */
package com.melsadex.join.homed.mobile.ningxia.utils;

import android.content.Context;
import android.os.Vibrator;

public class VibratorUtil {
    Context context;
    Vibrator vibrator;
    final long  DEFAULT = 50L;
    public VibratorUtil(Context context){
        this.context = context;
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }
    public void start(){
        if(vibrator != null)vibrator.vibrate(DEFAULT);
    }
    public void repeat(long pattern[], int repeat){
        if(vibrator != null)vibrator.vibrate(pattern,repeat);
    }
    public void release(){
        if(vibrator != null)vibrator.cancel();
    }
}
