/*
 * Wraps MProtocol with a millisecond-based API and a listener that runs on the main thread. Native
 * events reach mProtocolCallback on the thread native code calls on, are packed into a Message and
 * posted to uiHandler, which calls the listener on the main looper. Time properties read from
 * MProtocol are multiplied by 1000, and seek divides its argument by 1000 before passing it down.
 */
package com.melsadex.join.homed.media;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

public class MediaPlayer {

	public interface OnPlayerMessageListener {
		/** 打开码流链接成功 */
		int MPLAYER_PREPAREPLAY_SUCCESS = 5202;

		/** 链接媒体地址失败 */
		int MPLAYER_CONNECT_FAILED      = 5203;

		/** 播放码流失败 */
		int MPLAYER_PLAY_FAILED         = 5206;

		/** 播放成功 */
		int MPLAYER_PLAY_SUCCESS        = 5205;

		/** 开始播放新的媒体内容 */
		int MPLAYER_PROGRAM_BEGIN       = 5209;

		/** 当前播放码流终止 */
		int MPLAYER_PROGRAM_END         = 5210;

		/** HOMED 媒体释放成功 */
		int MPLAYER_RELEASE_SUCCESS     = 5211;

		/** HOMED 媒体释放失败 */
		int MPLAYER_RELEASE_FAIL        = 5212;

		/** 超出播放范围 */
		int MPLAYER_OUT_OF_RANGE        = 5224;

		/** 码流缓存成功 */
		int MPLAYER_DOWNLOAD_CACHEING   = 5222;
		
		/** 通告认证播放通知 */
		int MPLAYER_PLAY_CARD   = 5255;
		
		/**
		 * 用于区分播放器的异常
		 */
		int MPLAYER_VOD_USER_EXCEPTION = 5225;

		/**
		 * @param what @see MPLAYER_PREPAREPLAY_SUCCESS-XXX
		 * @param otp  附加参数
		 * @param message 错误码里提示的信息
		 */
		void onMessage(int what,int otp,String message);
	}

	static final String TAG = "HomedMediaPlayer";
	MProtocol mProtocol;
	/**
	 * Read by uiHandler each time a message arrives, so it can be replaced at any time.
	 */
	OnPlayerMessageListener mMessageListener;

	public void setOnPlayerMessageListener(OnPlayerMessageListener l) {
		this.mMessageListener = l;
	}

	/**
	 * Bound to the main looper, so the listener runs on the main thread whichever thread posted
	 * the event.
	 */
	Handler uiHandler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(android.os.Message msg) {
			if (mMessageListener!=null) {
				mMessageListener.onMessage(msg.what, msg.arg1, (String) msg.obj);
			}
		}
	};

	MProtocol.Callback mProtocolCallback = new MProtocol.Callback() {
		@Override
		public void notifyCallback(int msg, int opt, int opt2, String s) {
			Log.d(TAG, "msg =" + msg  +",opt=" + opt + ",opt2=" + opt2 + ",s=" + s);
			// The event code normally comes from opt; only when msg itself is 5225 is msg used, so
			// msg 5225 with opt 0 delivers 5225, while another msg with opt 5202 delivers 5202.
			int what = opt;
			if (msg == OnPlayerMessageListener.MPLAYER_VOD_USER_EXCEPTION) {
				what = msg;
			}

			Message m = uiHandler.obtainMessage(what);
			// opt2 travels in arg1 and reaches the listener as its otp argument.
			m.arg1 = opt2;
			m.arg2 = msg;
			m.obj = s;
			m.sendToTarget();
		}
	};

	public MediaPlayer() {
		mProtocol = new MProtocol(mProtocolCallback);
	}

	public void open(String url, Surface surface, int playType) {
		mProtocol.open(url, surface, playType);
	}

	public void play() {
		mProtocol.play();
	}

	public void stop(int peer) {
		mProtocol.stop(peer);
	}

	public void stop() {
		mProtocol.stop();
	}

	/**
	 * speed: 1 normal play ,other value is trick play
	 * @param speed
	 */
	public void setSpeed(int speed) {
		mProtocol.setSpeed(speed);
	}

	public void seek(long position) {
		// Integer division drops the remainder, so 12345 is sent as 12.
		mProtocol.seek(position / 1000);
	}

	public void pause() {
		mProtocol.pause();
	}

	public void close() {
		mProtocol.close();
	}

	public void release() {
		mProtocol.release();
	}

	public int getDuration() {
		// The property is cast to int and then multiplied by 1000, so a value of 90 returns 90000.
		return (int) mProtocol.getProperties(MProtocol.MPLAYER_PROP_DURATION) * 1000;
	}

	public long getStartTime() {
		return mProtocol.getProperties(MProtocol.MPLAYER_PROP_TSTV_STARTTIME) * 1000;
	}

	public long getEndTime() {
		return mProtocol.getProperties(MProtocol.MPLAYER_PROP_TSTV_ENDTIME) * 1000;
	}

	public long getPresentTime() {
		return mProtocol.getProperties(MProtocol.MPLAYER_PROP_TSTV_PRESENTTIME) * 1000;
	}

	public long getBufferTime() {
		return mProtocol.getProperties(MProtocol.MPLAYER_PROP_BUFFER_TIME) * 1000;
	}

	public int getCurrentPosition() {
		return (int) mProtocol.getProperties(MProtocol.MPLAYER_PROP_ELAPSED) * 1000;
	}

	public int getSpeed() {
		// Returned without scaling, unlike the time getters.
		return (int) mProtocol.getProperties(MProtocol.MPLAYER_PROP_SPEED);
	}

	public int getStatus() {
		return (int) mProtocol.getProperties(MProtocol.MPLAYER_PROP_STATUS);
	}
	
	public String getHLSBitrateList() {
		return mProtocol.getPropertiesStr(MProtocol.MPLAYER_PROP_HLS_BITRATE_LIST);
	}
	
	public void setHLSBitrate(int bitrate) {
		mProtocol.setProperty(MProtocol.MPLAYER_PROP_HLS_BITRATE_SEL, bitrate);
	}
	
	public long getHLSBitrate() {
		return mProtocol.getProperties(MProtocol.MPLAYER_PROP_HLS_BITRATE_SEL);
	}
	
	public void setHLSAutoAdjustBitrate(boolean yesno) {
		// The flag is sent to native code as 1 for true and 0 for false.
		if(yesno){
			mProtocol.setProperty(MProtocol.MPLAYER_PROP_HLS_AUTO_BITRATE, 1);
		}else{
			mProtocol.setProperty(MProtocol.MPLAYER_PROP_HLS_AUTO_BITRATE, 0);
		}
	}
	protected boolean openpvr(String file) {
		return mProtocol.openpvr(file);
	}
	
	protected void closepvr() {
		mProtocol.closepvr();
	}
}
