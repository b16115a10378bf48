/*
 * Turns media-button broadcasts into music-player commands. On key release it measures how long
 * the key was held and posts the key code and that duration to a handler. The handler maps next,
 * play/pause (the headset hook included) and previous onto MusicPlayerManager, and ignores presses
 * held longer than 1000 ms.
 */
package com.melsadex.join.mobile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.melsadex.mobile.music.MusicPlayerManager;

public class MediaButtonEventReceiver extends BroadcastReceiver {
	public static String TAG = "MediaButtonEventRe";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only media-button broadcasts are handled.
		if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {  
            KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event == null) {  
                return;  
            }
            // 如果是抬起  
            if (event.getAction() == KeyEvent.ACTION_UP) {  
                // Acting only on the release means each press is handled once, and the down time
                // is then known for the duration check.
                int keyCode = event.getKeyCode();  
                // 按键按下的时长，用于区分长按和短按  
                long period = event.getEventTime() - event.getDownTime();
                Message msg = Message.obtain();
                // The handler acts only on messages with what 100.
                msg.what = 100;
                Bundle date = new Bundle();
                date.putInt("key_code", keyCode);
                date.putLong("event_time",period);
                msg.setData(date);
                mHandler.sendMessage(msg);
            }

        }
		
		
	}
	
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				int keyCode = msg.getData().getInt("key_code");
				long period = msg.getData().getLong("event_time");
				// The period is in milliseconds. For example, 1200 counts as a long press and does
				// nothing, while 300 triggers the command.
				boolean longPress = period>1000;
				// 长按不做处理，只响应短按
				switch (keyCode) {
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                	Log.i(TAG, "KEYCODE_MEDIA_NEXT");
                    if (!longPress) {  
                    	MusicPlayerManager.getInstance().playNext();
                    }  
                    break; 
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:  
                // The headset hook falls through to the play/pause case, so a single-button
                // headset toggles playback.
                case KeyEvent.KEYCODE_HEADSETHOOK:  
                	Log.i(TAG, "KEYCODE_MEDIA_PLAY_PAUSE");
                	if (!longPress) {  
                    	MusicPlayerManager.getInstance().pauseOrPlay();
                    }  
                    break;  
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                	Log.i(TAG, "KEYCODE_MEDIA_PREVIOUS");
                	if (!longPress) {  
                    	MusicPlayerManager.getInstance().playPre();
                    }  
                    break; 
				}
			}
			super.handleMessage(msg);
		};
	};
}
