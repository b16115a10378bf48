/*
 * Wraps the system Vibrator, fetched once in the constructor, and offers a fixed short buzz, a
 * patterned vibration and cancellation; each call does nothing when the service is missing.
 */
package com.melsadex.join.homed.utils;

import android.content.Context;
import android.os.Vibrator;

/**************************************************************************
*
* Description: 震动管理类
**************************************************************************/

public class VibratorUtil {

	/**
	 * Duration in milliseconds used by start().
	 */
	final long DEFAULT=50;//默认震动时间
	
    Context context;
    Vibrator vibrator;

    @SuppressWarnings("ResourceType")
	public VibratorUtil(Context context) {
        this.context=context;
        vibrator=(Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void start()	{
        if(vibrator!=null)
        	vibrator.vibrate(DEFAULT);
    }

    public void repeat(long[] pattern,int repeat)
    {
        // repeat is the index in pattern to loop from, or -1 to play the pattern once, as
        // Vibrator.vibrate defines.
        if(vibrator!=null)
            vibrator.vibrate(pattern, repeat);
    }

    public void release()	{
        if(vibrator!=null)
            vibrator.cancel();
    }
}
