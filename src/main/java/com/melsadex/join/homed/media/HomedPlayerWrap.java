/*
 * Adapts the native-backed MediaPlayer in this package to the AbstractMediaPlayer interface. A
 * caller sets a source URL and a Surface or SurfaceHolder, then prepareAsync opens the stream.
 * Results come back as messages on the main thread, and the constructor's listener turns them into
 * the prepared, error, completion, info, play-card and bitrate-switch callbacks held by the base
 * class. Playback calls are passed straight through. isPlaying is a flag kept here from the calls
 * made, not from player messages. The holder's keep-screen-on flag is raised on open and start and
 * lowered on stop and release.
 */
package com.melsadex.join.homed.media;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.melsadex.join.mediaplayer.AbstractMediaPlayer;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class HomedPlayerWrap extends AbstractMediaPlayer {
	static final String TAG = HomedPlayerWrap.class.getSimpleName();
	/**
	 * Created in the constructor, and every playback call delegates to it.
	 */
	MediaPlayer mMediaPlayer;
	String url;
	/**
	 * Set true by start and both seekTo overloads, and false by pause, both stop overloads,
	 * release and reset; no player message changes it.
	 */
	boolean isPlaying = false;
	/**
	 * Used by prepareAsync only when no Surface was set, and also the target of the keep-screen-on
	 * flag.
	 */
	SurfaceHolder surfaceHolder;
	Surface surface;
	/**
	 * Passed to open, so setPlayType only takes effect at the next prepareAsync.
	 */
	private int playType = 3;
	public HomedPlayerWrap() {
		mMediaPlayer = new MediaPlayer();
		// Called on the main looper through MediaPlayer's handler; what is the event code and otp
		// its extra argument.
		mMediaPlayer.setOnPlayerMessageListener(new MediaPlayer.OnPlayerMessageListener() {
			public void onMessage(int what, int otp, String s) {
				Log.d(TAG, "onMessage what = " + what  +", otp=" + otp + ",s=" + s);
				switch(what) {
				case MPLAYER_PREPAREPLAY_SUCCESS:
					if (mOnPreparedListener != null) {
						mOnPreparedListener.onPrepared(HomedPlayerWrap.this);
					}
					break;
				// Both failure codes reach the error listener with the event code as the error and
				// otp as the extra value.
				case MPLAYER_CONNECT_FAILED:
				case MPLAYER_VOD_USER_EXCEPTION:
					if (mOnErrorListener!=null) {
						mOnErrorListener.onError(HomedPlayerWrap.this,what,otp);
					}
					break;
				case MPLAYER_PLAY_SUCCESS:
					break;
				case MPLAYER_PROGRAM_END:
					if (mOnCompletionListener != null) {
						mOnCompletionListener.onCompletion(HomedPlayerWrap.this);
					}
					break;
				case MPLAYER_PROGRAM_BEGIN:
					break;
				case MPLAYER_RELEASE_FAIL:
				case MPLAYER_RELEASE_SUCCESS:
					break;
				// otp 100 is reported as info 702 and any other value as 701, with otp passed
				// along, so otp 40 gives onInfo(this, 701, 40).
				case MPLAYER_DOWNLOAD_CACHEING:
					if (mOnInfoListener != null) {
						mOnInfoListener.onInfo(HomedPlayerWrap.this, otp==100?702:701, otp);
					}
					break;
				// otp 0 means an authenticated-play notice; any other otp is reported as a
				// finished bitrate switch carrying the event code and otp.
				case MPLAYER_PLAY_CARD:
					if (otp == 0) {//认证播放
						if (mOnPlayCardListener != null) {
							mOnPlayCardListener.onPlayCard(HomedPlayerWrap.this);
						}
					} else {//切换码率
						if (mOnSwitchBitrateCompleteListener != null) {
							mOnSwitchBitrateCompleteListener.onSwitchBitrateComplete(HomedPlayerWrap.this, what, otp);
						}
					}
					break;
				}
			}
		});
	}

	@Override
	public long getCurrentPosition() {
		return mMediaPlayer.getCurrentPosition();
	}

	@Override
	public boolean isPlaying() {
		return this.isPlaying;
	}

	@Override
	public long getPresentTime() {
		return mMediaPlayer.getPresentTime();
	}

	@Override
	public long getBufferTime() {
		return mMediaPlayer.getBufferTime();
	}

	@Override
	public long getStartTime() {
		return mMediaPlayer.getStartTime();
	}

	@Override
	public long getEndTime() {
		return mMediaPlayer.getEndTime();
	}

	@Override
	public long getDuration() {
		return mMediaPlayer.getDuration();
	}

	@Override
	public void seekTo(long seek) {
		// MediaPlayer.seek divides by 1000, so a value of 65000 reaches the native side as 65; the
		// flag is set to playing even if the player was paused.
		mMediaPlayer.seek(seek);
		isPlaying = true;
	}

	@Override
	public void seekTo(int seek) {
		mMediaPlayer.seek(seek);
		isPlaying = true;
	}

	@Override
	public void prepareAsync() throws IllegalStateException, IOException {
		// With no URL, or with neither a Surface nor a holder, this returns without opening
		// anything and without reporting an error.
		if (url == null || (surface==null&&surfaceHolder==null)) {
			return;
		}
		// A Surface set through setSurface takes priority over the holder's surface.
		if (surface == null) {
			mMediaPlayer.open(url,surfaceHolder.getSurface(),this.playType);
		} else {
			mMediaPlayer.open(url,surface,this.playType);
		}
		if (surfaceHolder != null) {
			surfaceHolder.setKeepScreenOn(true);
		}
	}

	@Override
	public void setDataSource(String path) throws IOException {
		// Only stored; nothing is opened until prepareAsync.
		this.url = path;
	}

	@Override
	public void setDataSource(Context ctx, Uri uri) throws IOException {
		this.url = uri.toString();
	}

	@Override
	public void setDataSource(Context ctx, Uri uri, Map<String, String> headers)
			throws IOException {
		this.url = uri.toString();

	}

	@Override
	public void pause() {
		mMediaPlayer.pause();
		isPlaying = false;
	}

	@Override
	public void start() {
		mMediaPlayer.play();
		isPlaying = true;
		if (surfaceHolder != null) {
			surfaceHolder.setKeepScreenOn(true);
		}
	}

	@Override
	public void stop(int peer) {
		mMediaPlayer.stop(peer);
		isPlaying = false;
		if (surfaceHolder != null) {
			surfaceHolder.setKeepScreenOn(false);
		}
	}

	@Override
	public void stop() {
		mMediaPlayer.stop();
		isPlaying = false;
		if (surfaceHolder != null) {
			surfaceHolder.setKeepScreenOn(false);
		}
	}

	@Override
	public void release() {
		// The native exit only runs if this player's protocol object opened last or nothing is
		// recorded as open.
		mMediaPlayer.release();
		isPlaying = false;
		if (surfaceHolder != null) {
			surfaceHolder.setKeepScreenOn(false);
		}
	}

	@Override
	public void reset() {
		// The native close only runs when this player's protocol object is the active one.
		mMediaPlayer.close();
		isPlaying = false;
	}

	@Override
	public boolean isLooping() {
		return false;
	}
	
	@Override
	public int getPlayMode() {
		// Reads the speed property, which is 0 if the native value cannot be parsed.
		return mMediaPlayer.getSpeed();
	}

	@Override
	public boolean setPlayMode(int mode) {
		// Returns true whatever the native call reports.
		mMediaPlayer.setSpeed(mode);
		return true;
	}

	@Override
	public void setLooping(boolean looping) {
	}

	@Override
	public void setDisplay(SurfaceHolder holder) {
		this.surfaceHolder = holder;
	}
	
	@Override
	public void setSurface(Surface surface) {
		this.surface = surface;
	}

	@Override
	public void setAudioStreamType(int steamtype) {

	}

	@Override
	public void setAudioTrack(int trackIndex) {

	}

	@Override
	public List<Integer> getAudioTracks() {
		return null;
	}

	@Override
	public void setScreenOnWhilePlaying(boolean keep) {

	}

	@Override
	public int getVideoWidth() {
		return 0;
	}

	@Override
	public int getVideoHeight() {
		return 0;
	}

	@Override
	public void setVolume(float v1, float v2) {

	}

	@Override
	public List<Integer> getSubtitleTracks() {
		return null;
	}

	@Override
	public void selectSubtitleTrack(int track) {
	}

	@Override
	public void deselectSubtitleTrack(int track) {
	}
	
	@Override
	public void setPlayType(int type) {
		this.playType = type;
	}

	@Override
	public String getHLSBitrateList() {
		// Returned as the native string, unparsed.
		return mMediaPlayer.getHLSBitrateList();
	}

	@Override
	public void setHLSBitrate(int bitrate) {
		mMediaPlayer.setHLSBitrate(bitrate);
	}

	@Override
	public long getHLSBitrate() {
		return mMediaPlayer.getHLSBitrate();
	}

	@Override
	public void setHLSAutoAdjustBitrate(boolean adjust) {
		mMediaPlayer.setHLSAutoAdjustBitrate(adjust);
	}

	@Override
	public boolean openPVR(String pvrFile) {
		return mMediaPlayer.openpvr(pvrFile);
	}
	
	@Override
	public void closePVR() {
		mMediaPlayer.closepvr();
	}
	
}
