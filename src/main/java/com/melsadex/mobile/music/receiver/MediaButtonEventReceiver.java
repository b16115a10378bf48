/*
 * Receives hardware media-button broadcasts and turns short presses into playback commands.
 * onReceive keeps only key-up events, measures how long the key was held, and posts the key code
 * and duration to a Handler as message 100. handleMessage treats a hold longer than 1000 ms as
 * long and only logs it. A short play/pause, next or previous press calls the matching
 * MusicPlayerManager method.
 */
package com.melsadex.mobile.music.receiver;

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
    private static final String TAG = MediaButtonEventReceiver.class
            .getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // Only the release is handled, so each press acts once and its full hold time is
            // known.
            if (null == keyEvent || KeyEvent.ACTION_UP != keyEvent.getAction()) {
                return;
            }
            Log.i(TAG, "onEvent:" + keyEvent.getKeyCode());

            int keyCode = keyEvent.getKeyCode();
            // Hold duration in milliseconds: a key pressed at 5000 ms and released at 5300 ms
            // gives 300.
            long time = keyEvent.getEventTime() - keyEvent.getDownTime();
            Message message = Message.obtain();
            message.what = 100;
            Bundle bundle = new Bundle();
            bundle.putInt("key_code", keyCode);
            bundle.putLong("event_time", time);
            message.setData(bundle);
            // The work runs later on the looper of the thread that built this receiver, not inside
            // onReceive.
            mHandler.sendMessage(message);
        }
    }

    /**
     * Reads back the key_code and event_time extras set in onReceive and acts only on message 100.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                int keyCode = msg.getData().getInt("key_code");
                // The check is strictly greater than 1000. A 1500 ms hold is long and only logged;
                // 300 ms or exactly 1000 ms counts as short and acts.
                boolean islong = msg.getData().getLong("event_time") > 1000 ? true
                        : false;
                switch (keyCode) {
                    // A headset hook button falls through to the same play/pause handling.
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE://播放暂停
                        if (islong) {
                            Log.i(TAG, "KEYCODE_MEDIA_PLAY_PAUSE,LONG");
                        } else {
                            Log.i(TAG, "KEYCODE_MEDIA_PLAY_PAUSE,TEMP");
                            MusicPlayerManager.getInstance().pauseOrPlay();
                        }
                        break;

                    case KeyEvent.KEYCODE_MEDIA_NEXT://下一曲
                        if (islong) {
                            Log.i(TAG, "KEYCODE_MEDIA_NEXT,LONG");
                        } else {
                            Log.i(TAG, "KEYCODE_MEDIA_NEXT,TEMP");
                            MusicPlayerManager.getInstance().playNext();
                        }
                        break;

                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS://上一曲
                        if (islong) {
                            Log.i(TAG, "KEYCODE_MEDIA_PREVIOUS,LONG");
                        } else {
                            Log.i(TAG, "KEYCODE_MEDIA_PREVIOUS,TEMP");
                            MusicPlayerManager.getInstance().playPre();
                        }
                        break;

                    // Stop, fast forward and rewind are only logged; no playback change happens.
                    case KeyEvent.KEYCODE_MEDIA_STOP://停止
                        Log.i(TAG, "KEYCODE_MEDIA_STOP");
                        break;
                    case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD://快进
                        Log.i(TAG, "KEYCODE_MEDIA_FAST_FORWARD");
                        break;
                    case KeyEvent.KEYCODE_MEDIA_REWIND://快退
                        Log.i(TAG, "KEYCODE_MEDIA_REWIND");
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };
}
