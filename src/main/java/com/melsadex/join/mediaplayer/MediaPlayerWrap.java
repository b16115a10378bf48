/*
 * Adapts the platform MediaPlayer to the AbstractMediaPlayer contract. Most calls forward directly
 * to one owned MediaPlayer, and the constructor routes six platform callbacks to the matching
 * listener fields, passing this wrapper instead of the platform player. When preparation finishes,
 * initPlay rebuilds the audio and subtitle language info from the track table before the prepared
 * listener runs. The track-selection methods keep mAudioInfo and mSubtitleInfo in step with the
 * chosen track. Track features need API 16; on older devices they return empty lists or do
 * nothing.
 */
package com.melsadex.join.mediaplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MediaPlayerWrap extends AbstractMediaPlayer
{

	/**
	 * The single platform player that the other methods forward to. It is created together with
	 * the wrapper, so the constructor can attach listeners and setDataSource can be called at
	 * once.
	 */
	MediaPlayer mMediaPlayer = new MediaPlayer();
	
	/**
	 * Each of the six registered callbacks forwards to its listener field only if one is set. It
	 * passes MediaPlayerWrap.this rather than mp, so clients receive the wrapper type.
	 */
	public MediaPlayerWrap() {

		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Track info is rebuilt before the client listener runs. A prepared listener that
				// reads the audio or subtitle info therefore sees the new media's tracks, not the
				// previous media's.
				initPlay();
				if(mOnPreparedListener != null)
					mOnPreparedListener.onPrepared(MediaPlayerWrap.this);
			}
		});
		
		
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
			@Override
			public void onCompletion(MediaPlayer mp) {
				if(mOnCompletionListener != null)
					mOnCompletionListener.onCompletion(MediaPlayerWrap.this);
			}
		});
		
		
		mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener(){
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if(mOnErrorListener != null)
					return mOnErrorListener.onError(MediaPlayerWrap.this,what,extra);
				// With no listener, returning false leaves the error unhandled. The platform
				// player then goes on to call the completion callback registered above.
				return false;
			}
		});
		
		mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener(){
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				if(mOnBufferingUpdateListener != null)
					mOnBufferingUpdateListener.onBufferingUpdate(MediaPlayerWrap.this, percent);
			}
		});
		
		
		mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener(){
			@Override
			public void onVideoSizeChanged(MediaPlayer mp, int width,
					int height) {
				if(mOnVideoSizeChangedListener != null)
					mOnVideoSizeChangedListener.onVideoSizeChanged(MediaPlayerWrap.this, width, height);
			}
		});
		
		
		mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener(){
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				if(mOnInfoListener != null)
					return mOnInfoListener.onInfo(MediaPlayerWrap.this, what, extra);
			
				return false;
			}
		});
	}
	@SuppressLint("NewApi")
	protected void initPlay() {
		// The info is reset to empty first. Below API 16, or when there is no audio track, the
		// fields stay empty instead of keeping the last media's values.
		mAudioInfo = "";
		mSubtitleInfo = "";
		mAudioInfoList.clear();
		mSubtitleInfoList.clear();
		
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			List<Integer> tracks = getAudioTracks();
			if(tracks.size() > 0){
				MediaPlayer.TrackInfo[] trackInfos = mMediaPlayer.getTrackInfo();
				// mAudioInfo takes the language of the first audio track. Example: a table of
				// [video, audio, timed text] makes getAudioTracks() return [1], so the language of
				// entry 1 is used.
				mAudioInfo = trackInfos[tracks.get(0)].getLanguage();
			}
			
			try {
				MediaPlayer.TrackInfo trackInfos[] = mMediaPlayer.getTrackInfo();
				// Each audio or timed-text track adds its language plus a trailing space, in table
				// order; other track types such as video are skipped. An error while reading is
				// printed, and the lists keep what was added before it.
				for(int i=0;i<trackInfos.length;i++){
					if(trackInfos[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO){
						
						// The lists are cleared at the start of each prepare, so they hold only
						// the tracks of the current media.
						mAudioInfoList.add(trackInfos[i].getLanguage() + " ");
					}
					else if(trackInfos[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT){
						
						mSubtitleInfoList.add(trackInfos[i].getLanguage() + " ");
					}
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}
	@Override
	public long getCurrentPosition() {
		// The platform position is an int in milliseconds, widened here to long.
		return mMediaPlayer.getCurrentPosition();
	}

	@Override
	public boolean isPlaying() {
		return mMediaPlayer.isPlaying();
	}

	@Override
	public long getDuration() {
		return mMediaPlayer.getDuration();
	}

	@Override
	public void seekTo(int seek) {
		mMediaPlayer.seekTo(seek);
	}

	@Override
	public void prepareAsync() throws IllegalStateException, IOException {
		mMediaPlayer.prepareAsync();
	}

	@Override
	public void setDataSource(String path) throws IOException {
		mMediaPlayer.setDataSource(path);
	}

	@Override
	public void setDataSource(Context ctx,Uri uri) throws IOException {
		mMediaPlayer.setDataSource(ctx, uri);
	}

	@Override
	public void pause() {
		mMediaPlayer.pause();
	}

	@Override
	public void start() {
		mMediaPlayer.start();
	}

	@Override
	public void stop() {
		mMediaPlayer.stop();
	}

	@Override
	public void stop(int peer) {
		// The peer argument is not used, so this behaves the same as stop().
		mMediaPlayer.stop();
	}
	
	@Override
	public void release() {
		mMediaPlayer.release();
	}

	@Override
	public void setDisplay(SurfaceHolder holder) {
		mMediaPlayer.setDisplay(holder);
	}

	@Override
	public void setSurface(Surface surface) {
		mMediaPlayer.setSurface(surface);
	}

	@Override
	public void setAudioStreamType(int streamType) {
		mMediaPlayer.setAudioStreamType(streamType);
	}

	@Override
	public void reset() {
		mMediaPlayer.reset();
	}

	@Override
	public boolean isLooping() {
		return mMediaPlayer.isLooping();
	}

	@Override
	public int getPlayMode() {
		// Always reports mode 0; setPlayMode below changes nothing and returns false.
		return 0;
	}

	@Override
	public boolean setPlayMode(int isTimeShift) {
		return false;
	}

	@Override
	public void setLooping(boolean looping) {
		mMediaPlayer.setLooping(looping);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void setAudioTrack(int track){
		// Below API 16 this does nothing. The track is a position in getTrackInfo(), as returned
		// by getAudioTracks(), and mAudioInfo is set to that entry's language.
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			mMediaPlayer.selectTrack(track);
			MediaPlayer.TrackInfo[] trackInfos = mMediaPlayer.getTrackInfo();
			mAudioInfo = trackInfos[track].getLanguage();
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public List<Integer> getAudioTracks(){
		List<Integer> tracks = new ArrayList<Integer>();
		
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			try {
				// The returned indexes are positions in the whole track table, so they can be
				// passed straight to setAudioTrack. On an error, the tracks found so far are
				// returned.
				MediaPlayer.TrackInfo trackInfos[] = mMediaPlayer.getTrackInfo();
				for(int i=0;i<trackInfos.length;i++){
					if(trackInfos[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO){
						tracks.add(i);
					}
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		return tracks;
	}
	
	@Override
	public void setDataSource(Context ctx, Uri uri, Map<String, String> headers) throws IOException {
		
		// Request headers need API 14; on older devices the URI is opened without them.
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			mMediaPlayer.setDataSource(ctx, uri, headers);
		else
			mMediaPlayer.setDataSource(ctx, uri);
	}
	@Override
	public void setScreenOnWhilePlaying(boolean screenOn){
		mMediaPlayer.setScreenOnWhilePlaying(screenOn);
	}
	@Override
	public int getVideoWidth(){
		return mMediaPlayer.getVideoWidth();
	}
	@Override
	public int getVideoHeight() {
		return mMediaPlayer.getVideoHeight();
	}

	@SuppressLint("NewApi")
	@Override
	public List<Integer> getSubtitleTracks() {
		List<Integer> tracks = new ArrayList<Integer>();
		
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			try {
				MediaPlayer.TrackInfo trackInfos[] = mMediaPlayer.getTrackInfo();
				for(int i=0;i<trackInfos.length;i++){
					if(trackInfos[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT){
						tracks.add(i);
					}
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		return tracks;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void selectSubtitleTrack(int trackIndex) {
		
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			mMediaPlayer.selectTrack(trackIndex);
			MediaPlayer.TrackInfo[] trackInfos = mMediaPlayer.getTrackInfo();
			// As in setAudioTrack, trackIndex is a track-table position as returned by
			// getSubtitleTracks().
			mSubtitleInfo = trackInfos[trackIndex].getLanguage();
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public void deselectSubtitleTrack(int trackIndex) {
		
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			mMediaPlayer.deselectTrack(trackIndex);
			// The subtitle language is cleared whichever index was deselected.
			mSubtitleInfo = "";
		}
	}
	
	@Override
	public void setVolume(float leftVolume, float rightVolume) {
		mMediaPlayer.setVolume(leftVolume, rightVolume);
	}
	
	/**
	 * The HLS, PVR and play-type calls below do nothing here; the getters return null or 0, and
	 * openPVR returns false.
	 */
	@Override
	public void setHLSAutoAdjustBitrate(boolean auto){
		
	}
	@Override
	public boolean openPVR(String address) {
		return false;
	}
	@Override
	public void closePVR() {
		
	}
	@Override
	public void setPlayType(int playType) {
		
	}
	@Override
	public String getHLSBitrateList() {
		return null;
	}
	@Override
	public void setHLSBitrate(int bitrate) {
		
	}
	@Override
	public long getHLSBitrate() {
		return 0;
	}
}
