/*
 * A music player screen that drives the shared MusicPlayerManager singleton and shows track info,
 * a seek bar and scrolling lyrics. onResume calls initData, which either asks MusicService to open
 * a track or redraws the one already loaded. When the manager reports success through the
 * observer, start fills the views, binds the service, schedules LrcTask and fetches the lyrics.
 * LrcTask runs on a one-thread executor, reads the position from the bound service and posts its
 * view updates with runOnUiThread. Lyric text built on a download thread reaches the views through
 * mHandler message 0. The controls stay locked until start runs, and the service is unbound in
 * onPause.
 */
package com.melsadex.join.homed.mobile.ningxia;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.imgcache.SharedImageFetcher;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.MusicDetail;
import com.melsadex.join.homed.helper.TimeHelper;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;
import com.melsadex.join.homed.mobile.ningxia.observable.ObserverManage;
import com.melsadex.join.homed.mobile.ningxia.widget.CircleView;
import com.melsadex.join.homed.mobile.ningxia.widget.HProgressBar;
import com.melsadex.join.homed.mobile.ningxia.widget.MP3player.DefaultLrcBuilder;
import com.melsadex.join.homed.mobile.ningxia.widget.MP3player.ILrcView;
import com.melsadex.join.homed.mobile.ningxia.widget.MP3player.LrcRow;
import com.melsadex.join.homed.mobile.ningxia.widget.MP3player.LrcView;
import com.melsadex.join.homed.mobile.ningxia.widget.MP3player.MusicBrowsePopupWindow;
import com.melsadex.join.homed.mobile.ningxia.widget.MP3player.MusicPlayObject;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.mobile.service.MusicService;
import com.melsadex.mobile.music.MusicPlayerManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicPlayerActivity extends BaseActivity implements Observer {
	
	public static String TAG = "MusicPlayerActivity";
	/**
	 * Poll period in milliseconds for LrcTask; start schedules the first run 1000 ms after the
	 * call.
	 */
	private static final long mPalyTimerDuration = 200;
	
	private TextView starttime;
	private TextView download;
	private TextView favorite;
	
	private LrcView mLrcView;
	private ImageView poster;
	private CircleView pause, front, next;
	private TextView title, singer, album;
	private ImageView back;
	private TextView text;
	private TextView menu;
	private HProgressBar mProgressBar;
	private View titleView;
	private MusicBrowsePopupWindow window;
	private TextView endtime; 
	/**
	 * Holds either lyric text already stored in the manager or freshly downloaded text. It is
	 * written on the download thread and read by mHandler on the main thread.
	 */
	private String lyric = "";
	/**
	 * While true, the previous and next buttons do nothing; the play/pause button does not check
	 * it.
	 */
	private Boolean lockButton = true;
	/**
	 * Track length in milliseconds, set in start from the detail's seconds. While it is 0, LrcTask
	 * keeps the bar at zero.
	 */
	long duration = 0;
	/**
	 * 0 means not a favorite; a successful server call flips it between 0 and 1.
	 */
	int isFavorite = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_player);
		initUI();
	}

	private void initUI() {
		poster = (ImageView) findViewById(R.id.music_poster);
		title = (TextView) findViewById(R.id.music_title);
		mLrcView = (LrcView) findViewById(R.id.music_lrc);
		pause = (CircleView) findViewById(R.id.music_pause);
		Icon.applyTypeface(pause);
		front = (CircleView) findViewById(R.id.music_font);
		Icon.applyTypeface(front);
		next = (CircleView) findViewById(R.id.music_next);
		Icon.applyTypeface(next);
		singer = (TextView) findViewById(R.id.music_singer);
		album = (TextView) findViewById(R.id.music_album);

		back = (ImageView) findViewById(R.id.title_back);
		text = (TextView) findViewById(R.id.title_text);
		menu = (TextView) findViewById(R.id.title_right);
		Icon.applyTypeface(menu);
		menu.setVisibility(View.VISIBLE);
		menu.setText(R.string.icon_sort);
		titleView = findViewById(R.id.newtitle1);
		titleView.setBackgroundColor(0x00000000);
		
		starttime = (TextView) findViewById(R.id.music_starttime);
		endtime = (TextView) findViewById(R.id.music_sendtime);
		download = (TextView) findViewById(R.id.music_download);
		favorite = (TextView) findViewById(R.id.music_favorite);
		Icon.applyTypeface(download);
		Icon.applyTypeface(favorite);
		mProgressBar = (HProgressBar) findViewById(R.id.music_seek);
		mProgressBar.setEnabled(true);
		mProgressBar.setOnSeekBarChangeListener(mSeekListener);
		
		back.setOnClickListener(listener);
		pause.setOnClickListener(listener);
		front.setOnClickListener(listener);
		next.setOnClickListener(listener);
		download.setOnClickListener(listener);
		favorite.setOnClickListener(listener);
		menu.setOnClickListener(listener);
		// Controls stay grey and the seek bar stays disabled until start calls unLockButton.
		lockButton();
		
		// A single thread, so polling ticks never overlap.
		mScheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(1);
		
		// Created on the main thread, so handleMessage runs there. Message 0 hands lyric back to
		// the manager so resume can reuse it, parses it into rows and resets the view to the first
		// row.
		mHandler = new Handler(){
            public void handleMessage(Message msg) {
                if(msg.what == 0){
                	MusicPlayerManager.getInstance().setKscFilePath(lyric);
        			DefaultLrcBuilder defaultLrcBuilder = new DefaultLrcBuilder();
        			List<LrcRow> lrc = defaultLrcBuilder.getLrcRows(lyric);
        			mLrcView.setLrc(lrc);
        			mLrcView.seekLrc(0, false);
                }
                super.handleMessage(msg);
            }
        };

		// Dragging the lyric view seeks the player to the chosen row's time, cast to int.
		mLrcView.setListener(new ILrcView.LrcViewListener() {
			@Override
			public void onLrcSeeked(int newPosition, LrcRow row) {
				Log.d(TAG, "onLrcSeeked:" + row.time + ",newPosition="
						+ newPosition);
				int time = (int) (row.time);
				MusicPlayerManager.getInstance().seek(time);
			}
		});
        // Paired with deleteObserver in onDestroy; manager changes then arrive in update.
        ObserverManage.getObserverManage().addObserver(this);
	}
	private boolean isNotify = false;
	@Override
	protected void onNewIntent(Intent intent) {
		Log.i(TAG, "onNewIntent");
		super.onNewIntent(intent);
		// Makes the next initData skip the intent's musicid and just redraw the current track;
		// initData clears the flag afterwards.
		isNotify = true;
	}
	@Override
	protected void onResume() {
		Log.i(TAG, "onResume");
		// initData runs before super.onResume.
		initData();
		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.i(TAG, "onPause");
		// isRegister is set only when start binds, so this unbinds only a real binding. Clearing
		// it lets the next start bind again.
		if(isRegister){
			unbindService(serviceConnect);
			isRegister = false;
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		ObserverManage.getObserverManage().deleteObserver(this);
		// Stops the polling task so no tick touches views after destroy.
		mScheduledThreadPoolExecutor.shutdownNow();
		super.onDestroy();
	}

	private void resetUI() {
		pause.setText(R.string.icon_videoview_pause);
		mProgressBar.setProgress(0);
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back:
				onBackPressed();
				break;
			case R.id.music_next:
				// Ignored while locked, that is, before any track has started.
				if(lockButton) return ;
				MusicPlayerManager.getInstance().playNext();
				break;
			case R.id.music_pause:
				MusicPlayerManager.getInstance().pauseOrPlay();
				break;
			case R.id.music_font:
				if(lockButton) return ;
				MusicPlayerManager.getInstance().playPre();
				break;
			case R.id.music_favorite:
				String url = "";
				// Picks set or cancel from the current flag. Only a ret_msg of "success" flips the
				// flag and the icon colour; any other reply or a parse error shows a failure
				// toast.
				if(isFavorite == 0)
					url = Config.SERVER_SLAVE + "favorite/set?accesstoken=" + Config.access_token + "&id=" + MusicPlayerManager.getInstance().getCurrentPlayId();
				else
					url = Config.SERVER_SLAVE + "favorite/cancel?accesstoken=" + Config.access_token + "&id=" + MusicPlayerManager.getInstance().getCurrentPlayId();
				 JSONApiHelper.callJSONAPI(MobileApplication.sApp,
							JSONApiHelper.CallbackType.NoCache,
							url, null,
							new JSONApiHelper.StringResponseListener() {
					public void onResponse(String response) {
						try {
							JSONObject jobj = new JSONObject(response);
							String state = jobj.getString("ret_msg");
							if (state.equals("success")) {
								// 0 becomes 1 and 1 becomes 0.
								isFavorite = (isFavorite+1) % 2;
								refreshFavorite();
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Toast.makeText(MobileApplication.sApp, "操作失败", Toast.LENGTH_SHORT).show();
					}
				});
				
				break;
			case R.id.title_right:
				List<MusicPlayObject.MusicPlayItem> currentList = MusicPlayerManager.getInstance().getMusicList();
				// No popup is shown when there is nothing to browse.
				if(currentList == null || currentList.size() == 0){
					return ;
				}

				window = new MusicBrowsePopupWindow(MusicPlayerActivity.this,currentList,MusicPlayerManager.getInstance().getCurrentPlayId());
				window.showAtLocation((View) MusicPlayerActivity.this.findViewById(R.id.musicplay),Gravity.BOTTOM | Gravity.CENTER, 0, 0);
				window.setListener(new MusicBrowsePopupWindow.MusicListener() {
					
					@Override
					public void onPLayModeChanged(int currentMode) {
					}
					
					@Override
					public void onItemClick(String id) {
						// Starts the chosen id from offset 0. The views refresh later, when the
						// manager notifies update.
						MusicPlayerManager.getInstance().setPlayId(id,0);
						MusicService.openMusic(MusicPlayerActivity.this);
					}
				});
				break;
			default:
				break;
			}

		}
	};
	/**
	 * Chooses between starting a track and redrawing. With no current play id, the intent's
	 * musicid starts at its offtime. It also starts when the call did not come from onNewIntent,
	 * musicid is present, and either the service is not running or musicid does not end with the
	 * play id. Otherwise it resumes. For example, musicId "5123" with playId "123" counts as the
	 * same track and resumes.
	 */
	private void initData() {
		String playId = MusicPlayerManager.getInstance().getCurrentPlayId();
		String musicId = getIntent().getStringExtra("musicid");
		if(playId == null || playId.equals("")){
			int offTime = getIntent().getIntExtra("offtime",0);
			MusicPlayerManager.getInstance().setPlayId(musicId,offTime);
			MusicService.openMusic(this);
		}else if(!isNotify && musicId != null && (!MusicService.isServiceRunning || !musicId.endsWith(playId))){
			int offTime = getIntent().getIntExtra("offtime",0);
			MusicPlayerManager.getInstance().setPlayId(musicId,offTime);
			MusicService.openMusic(this);
		}else{
			resume();
		}
		isNotify = false;
	}
	
	/**
	 * Redraws from the detail and lyric the manager already holds, so no new track is opened.
	 */
	private void resume(){
		MusicPlayerManager manager = MusicPlayerManager.getInstance();
		if(manager.getStatus() == MusicPlayerManager.MUSIC_PLAY){
			pause.setText(R.string.icon_videoview_pause);
		}else{
			pause.setText(R.string.icon_videoview_play);
		}
		start(manager.getMusicDetail(),manager.getKscFilePath());
	}

	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener()
	{
		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
			// The bar uses a 0..1000 scale, so the seek target in milliseconds is
			// duration*progress/1000. For example, 240000 ms at progress 500 seeks to 120000.
			long isseek1 = duration * seekBar.getProgress()/1000;
			MusicPlayerManager.getInstance().seek((int)isseek1);

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser)
		{
			// Converts to seconds for the label: 240000*500/1000/1000 = 120.
			long time = duration * progress/1000/1000;
			starttime.setText(TimeHelper.getTimeFromSecond(time));
		}
	};

	

	private Handler mHandler;
	private ScheduledThreadPoolExecutor mScheduledThreadPoolExecutor;
	private ScheduledFuture<?> mLrcFuture;

	/**
	 * Only run() is used, as the periodic task. A tick returns early when no service is bound,
	 * when the player is not playing, or when the position is negative or past the service's
	 * duration.
	 */
	class LrcTask extends Thread{
		@Override
		public void run() {
			if(musicService == null){
				return ;
			}
			if(MusicPlayerManager.getInstance().getStatus() != MusicPlayerManager.MUSIC_PLAY){
				return ;
			}
			final long timePassed = musicService.getCurrentPosition();
			if(timePassed < 0 || timePassed > musicService.getDuration()){
				Log.i(TAG, "timePassed:" + timePassed);
				return ;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mLrcView.seekLrcToTime(timePassed);
					if(duration == 0){
						mProgressBar.setProgress(0);
					} else {
						// At or past the end, the bar and start label are left as they are.
						if(timePassed < duration)
						{
							// For example, 60000 ms into a 240000 ms track gives progress 250.
							mProgressBar.setProgress((int)(timePassed*1000/duration));
							starttime.setText(TimeHelper.getTimeFromSecond(timePassed/1000));
						}
					}
				}
			});
		}
	}

	private MusicService musicService;

	private boolean isRegister = false;

	private void start(MusicDetail musicDetail,String kscFilePath) {
		// The detail gives seconds; for example, 240 becomes 240000 ms.
		duration = musicDetail.getDuration()*1000;
		unLockButton();
		endtime.setText(TimeHelper.getTimeFromSecond(duration/1000));
		title.setText(musicDetail.getMusic_name());
		singer.setText("演唱："+musicDetail.getSinger_name());
		album.setText("专辑："+musicDetail.getAlbum_name());
		text.setText(musicDetail.getMusic_name());
		pause.setText(R.string.icon_videoview_pause);
		isFavorite = musicDetail.getIs_favorite();
		refreshFavorite();
		
		// Binds at most once per bind/unbind cycle, however often start runs.
		if(!isRegister){
			Intent serviceIntent = new Intent(this,MusicService.class);
			bindService(serviceIntent, serviceConnect, BIND_AUTO_CREATE);
			isRegister = true;
		}
		if(!TextUtils.isEmpty(musicDetail.getPoster_list().getPostUrl())){
			SharedImageFetcher.getSharedFetcher(this).loadImage(musicDetail.getPoster_list().getPostUrl(), poster);
		}
		if(mLrcFuture != null){
			// The old task is cancelled without interrupting, so a tick in progress finishes and
			// only one task keeps being scheduled.
			mLrcFuture.cancel(false);
		}
		mLrcFuture = mScheduledThreadPoolExecutor.scheduleAtFixedRate(new LrcTask(),1 * 1000,mPalyTimerDuration,TimeUnit.MILLISECONDS);
		// The lyric URL always gets "?decode=1" appended before download.
		getLyric(musicDetail.getLyric_url() + "?decode=1",kscFilePath);
	}

	private ServiceConnection serviceConnect = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			musicService = null;
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Fills musicService, which LrcTask needs before it updates anything.
			musicService = ((MusicService.PlayBind) service).getService();
			Log.i(TAG, "service connect");
		}
	};
	
	/**
	 * A non-empty stored value is used directly as the lyric text and posted at once. Otherwise
	 * the text is downloaded on a new thread.
	 */
	private void getLyric(final String lyricurl,String kscFilePath) {
		if(!TextUtils.isEmpty(kscFilePath)){
			lyric = kscFilePath;
			if(mHandler != null){
				mHandler.sendEmptyMessage(0);
			}
			return ;
		}
		Log.i(TAG, "getLyric:" + lyricurl);
		new Thread(new Runnable() {
            public void run() 
            {

            	StringBuffer lycbuffer = new StringBuffer();
            	try {
                    URL url = new URL(lyricurl);
                    BufferedInputStream bis = new BufferedInputStream(url.openStream());
                    BufferedReader br = null;
                    // ".krc" URLs are read as UTF-8; ".lyc" and any other URL are read as GBK.
                    if(lyricurl.contains(".krc"))
                    	br = new BufferedReader(new InputStreamReader(bis, "UTF-8"));
                    else if(lyricurl.contains(".lyc"))
                    	br = new BufferedReader(new InputStreamReader(bis, "GBK"));
                    else
                    	br = new BufferedReader(new InputStreamReader(bis, "GBK"));
                    Log.i(TAG, "br.toString:" + br.toString());
                    String linestr;
                    while ((linestr = br.readLine()) != null)
                    {
                    	// strip krc/lyc timing tags and prefix the line with an LRC time stamp
                    	if(lyricurl.contains(".krc") || lyricurl.contains(".lyc")){
                    		String time = "";
							// For ".krc" and ".lyc" files, each "[start,length]" tag is removed
							// and its first number kept, with the last tag on a line winning. Then
							// every "<...>" tag is stripped. For example, "[1500,300]<0,100,0>Hi"
							// keeps time "1500" and text "Hi".
							Pattern pFiles = Pattern.compile("\\[(\\d+),(\\d+)\\]");
							Pattern pls = Pattern.compile("<(.*?)>");

							Matcher matcher = pFiles.matcher(linestr);

							while (matcher.find()) {
								String[] arr = matcher.group(1).split(",");

								if (arr != null && arr.length > 0)
									time = arr[0];

								linestr = linestr.replace(matcher.group(0), "");
							}
							
							matcher = pls.matcher(linestr);

							while (!matcher.hitEnd() && matcher.find()) {
								linestr = linestr.replace("<" + matcher.group(1)+ ">", "").trim();
							}
							
							// The line is prefixed with an LRC-style stamp only when a numeric
							// start time was found; other lines stay as plain text.
							if(!TextUtils.isEmpty(time) && TextUtils.isDigitsOnly(time)){
								linestr = "["+TimeHelper.getmssFromMSecond(Long.parseLong(time))+"]"+linestr;
								
							}
                    	}
                    	lycbuffer.append(linestr+"\r\n");
                    }
                    // Published before the message is posted, so the handler reads the complete
                    // text.
                    lyric = lycbuffer.toString();
                    Log.i(TAG, "lyric:" + lyric);
                    bis.close();
                    
                    if(mHandler != null){
                    	mHandler.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                	// On any failure, lyric is not replaced and no message is sent, so the view
                	// keeps its earlier rows.
                	Log.i("TAG", "Exception:" + e.getMessage());
                }
            }
        }).start();
	}

	
	/**
	 * Greys the controls and disables seeking; only the flag blocks previous and next.
	 */
	private void lockButton(){
		lockButton = true;
		front.setTextColor(getResources().getColor(R.color.bg_search));
		pause.setTextColor(getResources().getColor(R.color.bg_search));
		next.setTextColor(getResources().getColor(R.color.bg_search));
		menu.setTextColor(getResources().getColor(R.color.bg_search));
		mProgressBar.setEnabled(false);
	}
	
	private void unLockButton(){
		lockButton = false;
		front.setTextColor(getResources().getColor(R.color.white));
		pause.setTextColor(getResources().getColor(R.color.white));
		next.setTextColor(getResources().getColor(R.color.white));
		menu.setTextColor(getResources().getColor(R.color.white));
		mProgressBar.setEnabled(true);
	}
	
	@Override
	public void update(Observable observable, Object data) {
		// Only notifications carrying the manager are handled. A song change with status INIT
		// locks the controls, PLAY or PAUSE switches the icon, and PLAYER_SUCCEED refills the
		// screen through start.
		if(data instanceof MusicPlayerManager){
			MusicPlayerManager manager = (MusicPlayerManager) data;
			Log.i(TAG,"type:" + manager.getOperateType() + ",status:" + manager.getStatus());
			switch (manager.getOperateType()) {
			case MusicPlayerManager.OPERATION_CHANGE_SONG:
				if(manager.getStatus() == MusicPlayerManager.MUSIC_INIT){
					lockButton();
				}else if(manager.getStatus() == MusicPlayerManager.MUSIC_PLAY){
					pause.setText(R.string.icon_videoview_pause);
				}else if(manager.getStatus() == MusicPlayerManager.MUSIC_PAUSE){
					pause.setText(R.string.icon_videoview_play);
				}
				break;
			case MusicPlayerManager.OPERATION_PLAYER_SUCCEED:
				start(manager.getMusicDetail(),manager.getKscFilePath());
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Any nonzero flag shows the favourite colour.
	 */
	void refreshFavorite() {
		if (isFavorite != 0)
			favorite.setTextColor(getResources().getColor(R.color.channel_manage_item_love_color));
		else
			favorite.setTextColor(getResources().getColor(R.color.lightpick));
	}
}
