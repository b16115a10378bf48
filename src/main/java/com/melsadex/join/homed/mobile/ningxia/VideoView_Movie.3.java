package com.melsadex.join.homed.mobile.ningxia;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.action.UserActionParam;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.helper.TimeHelper;
import com.melsadex.join.homed.mobile.ningxia.account.LoginActivity;
import com.melsadex.join.homed.mobile.ningxia.utils.APIManager;
import com.melsadex.join.homed.mobile.ningxia.widget.MediaController;
import com.melsadex.join.mediaplayer.IMediaPlayer;
import com.melsadex.join.mediaplayer.VideoSurface;
import com.melsadex.join.protocol.a7.ServiceHelper;
import java.util.Collections;
import java.util.List;

public class VideoView_Movie extends BasePageIndicatorActivity {
    public static String TAG = VideoView_Movie.class.getSimpleName();
    TextView addetail;
    View adView;
    TextView adSecond;
    VideoSurface mVideoSurface;
    TextView epizodeButton;
    TextView nextButton;
    String series_id;
    VideoDetail mVideo = null;
    EventDetail mEvent = null;
    MediaController mMediaController;
    private enum STATE {
        movie, ad_before, ad_middle, ad_after
    }
    STATE playState = STATE.movie;
    VideoSurface mAdVideoSurface;
    private void playSeriesItem(String playurl, String playtoken) {
        playUrl = playurl;
        long startTime =  mEvent.getStart_time();
        long endTime = mEvent.getEnd_time();
        Uri.Builder builder = Uri.parse(playUrl).buildUpon();
        builder.appendQueryParameter("playtype", "lookback");
        if (playmode == 0)
            builder.appendQueryParameter("protocol", "http");
        else
            builder.appendQueryParameter("protocol", "hls");
        builder.appendQueryParameter("starttime", TimeHelper.getDateTime_d(startTime));
        builder.appendQueryParameter("endtime", TimeHelper.getDateTime_d(endTime));
        builder.appendQueryParameter("accesstoken", Config.access_token);
        builder.appendQueryParameter("programid", video_id);
        builder.appendQueryParameter("playtoken", playtoken);
        builder.appendQueryParameter("verifycode", Config.deviceid+"");
        if(!playRate.equals("normal"))
   	 builder.appendQueryParameter("rate", playRate);
        playUrl = builder.build().toString();
        System.out.println("BACKTV,playurl: " + playUrl);
        if(Config.islogin <= 0)
   	 showRemindFragment(1);
        else
   	 checkNetWork(playUrl);
    }
    int currentUrlsIndex = 0;
    private void updateAdInfo() {
        currentUrlsIndex = 0;
        adSecond.setOnClickListener(new View.OnClickListener() {
   	 @Override
   	 public void onClick(View v) {
   		 if (mVideoAdList.list.get(currentAdIndex).is_vip == 1) {
   			 destoryAdPlayer();
   			 adOfftime = 0;
   			 currentAdIndex = mVideoAdList.list.size() - 1;
   			 onAdComplete();
   		 } else
   			 if (Config.islogin <= 0) {
       			Intent intent = new Intent(VideoView_Movie.this, LoginActivity.class);
       			startActivityForResult(intent, 1);
   			 } else {
       				adOfftime = mAdVideoSurface.getCurrentPosition()/1000;
       				Log.i(TAG, "adOfftime:  " + adOfftime);
       				System.out.println("adSecond ,adOfftime:"+adOfftime);
       				if(is_vip) {
           					// skip the remaining ads of the current insert point
           					while (hasNextAd(playState)) {
           						currentAdIndex = currentAdIndex +1;
           					}
           					onAdComplete();
       				} else {
       					showTip("暂不支持手机上购买，请联系400-000-0000咨询！");
       				}
   			 }
   	 }
        });
        if (mVideoAdList.list.get(currentAdIndex).urls != null
   		 && mVideoAdList.list.get(currentAdIndex).urls.length > 1) {
          	adHandler.sendEmptyMessageDelayed(2, mVideoAdList.list.get(currentAdIndex).url_times[0]);
        }
    }
    private String playUrl;
    int type = 2, playmode = 0;
    String video_id = null;
    String playRate = "normal";
	AdListResp mVideoAdList;
	SeriesInfoListObject mSeriesInfoData;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == 1) {
            if (Config.islogin > 0) {
           	 getAdListByProgramId(true);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    int last_viewed_idx = 0;
	private void getAdListByProgramId(final boolean isLogin) {
String label = getIntent().getStringExtra("label");
APIManager.getInstance().getAdListByProgramid( video_id, label, AdListResp.class, new ServiceHelper.ResponseHandlerT<AdListResp>() {
			@Override
			public void onResponse(boolean success, AdListResp mGetFirst) {
				if (!success) {
					showRemindFragment(4);
				} else {
    					if (mGetFirst != null && mGetFirst.list != null && mGetFirst.list.size() > 0) {
    						if(mGetFirst.is_vip == 1) {
    							is_vip  = true;
    						} else {
    							is_vip  = false;
    						}
    						mVideoAdList = mGetFirst;
    						mVideoAdList.sortAdByInsertTime();
    						
	mMediaController.setAdList(mVideoAdList.list);
    						 
    						System.out.println("mVideoAdList.list.size:  " + mVideoAdList.list.size());
    						System.out.println("currentAdIndex: " + currentAdIndex );
    						System.out.println("adofftime: " + adOfftime);
    						
    						if(!TextUtils.isEmpty(mVideoAdList.list.get(currentAdIndex).insert_time) && mVideoAdList.list.get(currentAdIndex).insert_time.equals("0")) {
    							String adId = mVideoAdList.list.get(currentAdIndex).adid;
    								initAdPlayer();
    								getAdDetail(STATE.ad_before, adId);
    							
    						} else {
               			 if (type == 3)
                            getSeriesPlayInfo(true, true, true);
               			 else
                            getMovieSeriesPlayInfo(true, true);
    						}
    						
    						if(isLogin) {
    							if (!is_vip)
    		    					showTip("请联系客服购买套餐！");
    		    				else {
    		    					onAdComplete();
    		    				}
    						}
    					} else {
    						if (!isLogin) {
    							if (type == 3)
    								getSeriesPlayInfo(true, true, true);
    							else
    								getMovieSeriesPlayInfo(true, true);
    						}
    					}
				}
			}
		});
	}
    int action_param = -1;
    private int currentAdIndex = 0;
    private int[] adDurationList = new int[3];
    private int adOfftime = 0;
    boolean isPlayingAd = false;
    private void getAdDetail(final STATE adType, final String adId) {
		APIManager.getInstance().getVideoInfo(adId, new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String content) {
				if(content!= null) {
					Gson gson = new Gson();
					VideoDetail adDetail = gson.fromJson(content, VideoDetail.class);
					if(adDetail != null && adDetail.getRet() == 0) {
						if(adType == STATE.ad_before) {
							adDurationList[0] = adDetail.getDuration();
							for (int i = currentAdIndex + 1; i < mVideoAdList.list.size(); i++) {
								AdListResp.AdItem adItemTmp = mVideoAdList.list.get(i);
								if(adItemTmp.insert_time.equals("0")) {
									adDurationList[0] += Long.parseLong(adItemTmp.duration);
								}
							}
						} else if(adType == STATE.ad_middle) {
							adDurationList[1] = adDetail.getDuration();
							for (int i = currentAdIndex + 1; i < mVideoAdList.list.size(); i++) {
								AdListResp.AdItem adItemTmp = mVideoAdList.list.get(i);
								if(adItemTmp.insert_time.equals(""+mVideoAdList.list.get(currentAdIndex).insert_time)) {
									adDurationList[1] += Long.parseLong(adItemTmp.duration);
								}
							}
						} else if(adType == STATE.ad_after) {
							adDurationList[2] = adDetail.getDuration();
							for (int i = currentAdIndex + 1; i < mVideoAdList.list.size(); i++) {
								AdListResp.AdItem adItemTmp = mVideoAdList.list.get(i);
								if(adItemTmp.insert_time.equals("-1")) {
									adDurationList[2] += Long.parseLong(adItemTmp.duration);
								}
							}
						}
							if(mVideoAdList != null && mVideoAdList.list != null && currentAdIndex < mVideoAdList.list.size() && mVideoAdList.list.get(currentAdIndex).urls != null && currentUrlsIndex < mVideoAdList.list.get(currentAdIndex).urls.length 
							   && !TextUtils.isEmpty(mVideoAdList.list.get(currentAdIndex).urls[currentUrlsIndex])) {
								addetail.setVisibility(View.VISIBLE);
							} else {
								addetail.setVisibility(View.GONE);
							}
						playAd(adDetail, adId, adType);
					} else {
						Toast.makeText(VideoView_Movie.this, "获取广告详情失败", Toast.LENGTH_LONG).show();
						onAdComplete();
					}
				} else {
					showRemindFragment(4);
				}
			}
		});
	}
    private void initAdPlayer() {
		if (mAdVideoSurface != null)
		{
			mAdVideoSurface.stopPlayback(0);
		}
		mAdVideoSurface.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(IMediaPlayer mp) {
				if (adOfftime != 0)
					mAdVideoSurface.seekTo(adOfftime*1000);
				adOfftime = 0;
				adHandler.sendEmptyMessageDelayed(0, 1000);
			}
		});
		mAdVideoSurface.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(IMediaPlayer mp, int what, int extra) {
				if (extra != 401)
					Toast.makeText(VideoView_Movie.this, "广告播放出错" + what + "   " + extra, Toast.LENGTH_LONG).show();
				return true;
			}
		});
			if(type == 3) {
				if(mEvent.getEvent_idx().length() >= 8) {
             		((TextView)findViewById(R.id.ad_name)).setText(mEvent.getEvent_name() + "  " + mEvent.getPlayShowEvent_idx());
				} else {
             		((TextView)findViewById(R.id.ad_name)).setText(mEvent.getEvent_name() );
				}
			} else {
        		((TextView)findViewById(R.id.ad_name)).setText(mVideo.getVideo_name());
			}
		if(mVideoSurface.getVisibility () == View.VISIBLE)
			mVideoSurface.setVisibility(View.INVISIBLE);
		if (adView.getVisibility() != View.VISIBLE)
			adView.setVisibility(View.VISIBLE);
		if(is_vip && Config.islogin > 0) {
			vip_image.setVisibility(View.VISIBLE);
		} else {
			vip_image.setVisibility(View.GONE);
		}
		if(mAdVideoSurface.getVisibility() != View.VISIBLE)
			mAdVideoSurface.setVisibility(View.VISIBLE);
		startLoading();
	}
    private boolean is_vip = false;
    ImageView vip_image;
    private void destoryAdPlayer() {
		adSecond.setText("");
		if (adView.getVisibility() == View.VISIBLE)
			adView.setVisibility(View.GONE);
		if(mVideoSurface.getVisibility () != View.VISIBLE)
			mVideoSurface.setVisibility(View.VISIBLE);
		mAdVideoSurface.stopPlayback(0);
		if(mAdVideoSurface.getVisibility () != View.GONE)
			mAdVideoSurface.setVisibility(View.GONE);
		adHandler.removeMessages(0);
		adHandler.removeMessages(2);
	}
    private void playAd(VideoDetail adDetail, String adId, STATE adType) {
        isPlayingAd = true;
        if (adDetail.getDemand_url() == null || TextUtils.isEmpty(adDetail.getDemand_url().get(0))) {
        		Toast.makeText(VideoView_Movie.this, "广告播放地址不存在", Toast.LENGTH_LONG).show();
        		onAdComplete();
        		return;
        }
        String adPlayRate = "normal";
        if (adDetail.getRate_list() != null
                && adDetail.getRate_list().size() > 0) {
       	 adPlayRate = adDetail.getRate_list().get(0);
        }
        Uri.Builder builder = Uri.parse(adDetail.getDemand_url().get(0)).buildUpon();
        builder.appendQueryParameter("playtype", "demand");
        builder.appendQueryParameter("protocol", "http");
        builder.appendQueryParameter("accesstoken", Config.access_token);
        builder.appendQueryParameter("programid", adId);
        builder.appendQueryParameter("playtoken", adDetail.getPlay_token());
        builder.appendQueryParameter("verifycode", Config.deviceid+"");
        if(!adPlayRate.equals("normal"))
       	 builder.appendQueryParameter("rate", adPlayRate);
        String adPlayUrl = builder.build().toString();
        System.out.println("adPlayUrl:  " + adPlayUrl);
	stopLoading();
        updateAdInfo();
        if(mAdVideoSurface.getVisibility() != View.VISIBLE)
       	 mAdVideoSurface.setVisibility(View.VISIBLE);
        mAdVideoSurface.setVideoURI(Uri.parse(adPlayUrl), 3);
        if (playState != adType)
       	 playState = adType;
        if (type == 3) {
       	 UserActionParam.playstate = 3;
       	 UserActionParam.id =  video_id;
        } else {
       	 UserActionParam.playstate = 4;
       	 UserActionParam.id =  video_id;
        }
    }
    private void onAdComplete() {
    	isPlayingAd = false;
    	System.out.println("adplayer,onCompletion:" + playState);
    	if(hasNextAd(playState)) {
    		String adId = mVideoAdList.list.get(currentAdIndex+1).adid;
			currentAdIndex = currentAdIndex + 1;
			getAdDetail(playState, adId);
    	} else {
			destoryAdPlayer();
			if(playState == STATE.ad_before) {
				adHandler.sendEmptyMessageDelayed(6, 5000);
	    		if(type == 3) {
	    			getSeriesPlayInfo(true, true, true);
	    		} else {
	    			getMovieSeriesPlayInfo(true, true);
	    		}
			}
    		if(playState == STATE.ad_after) {
    			onPlayEnd();
    			currentAdIndex = 0;
    		}
    		
			if(playState == STATE.ad_middle) {
				mMediaController.doPauseResume();
	    		if(type == 3) {
	    			getSeriesPlayInfo(true, true, true);
	    		} else {
	    			getMovieSeriesPlayInfo(true, true);
	    		}
			}
    	}
    }
	private boolean hasNextAd(STATE playState) {
		boolean result = false;
		if(playState == STATE.ad_before) {
			if(currentAdIndex<mVideoAdList.list.size()-1 && (mVideoAdList.list.get(currentAdIndex+1).insert_time.equals("0"))) {
				result = true;
			}
		}else if(playState == STATE.ad_after) {
			if(currentAdIndex<mVideoAdList.list.size()-1 && (mVideoAdList.list.get(currentAdIndex+1).insert_time.equals("-1"))) {
				result = true;
			}
		}else if(playState == STATE.ad_middle) {
			String insert_time = mVideoAdList.list.get(currentAdIndex).insert_time;
			if(currentAdIndex<mVideoAdList.list.size()-1 && (mVideoAdList.list.get(currentAdIndex+1).insert_time.equals(insert_time))) {
				result = true;
			}
		}
		return result;
	}
	private void getMovieSeriesList() {
        startLoading();

        if (TextUtils.isEmpty(series_id))
        {
	    Toast.makeText(VideoView_Movie.this, "获取电影剧集失败", Toast.LENGTH_SHORT).show();
        }

        String connectUrl = Config.SERVER_SLAVE + "media/series/get_info";
        RequestParams params = new RequestParams();
        params.put("accesstoken", Config.access_token);
        params.put("seriesid", series_id);
        params.put("pageidx", "1");
        params.put("pagenum", "300");
        params.put("postersize", "246x138");
        params.put("deviceid", Config.deviceid+"");
        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.ForceUpdate, connectUrl, params, new JSONApiHelper.StringResponseListener() {
	    @Override
            public void onResponse(String content) {
                if (content != null) {
        	    	 Gson gson = new GsonBuilder().create();
        	    	 mSeriesInfoData = gson.fromJson(content, SeriesInfoListObject.class);
        	    	 List<SeriesInfoListObject.SeriesInfoListItem> video_list = mSeriesInfoData.getVideo_list();
        	       	 if (video_list != null && video_list.size() > 0 && video_list.get(0).getSeries_idx().length() >= 8 && video_list.size() > 1
        	       			 && Long.parseLong(video_list.get(0).getSeries_idx()) <Long.parseLong(video_list.get(1).getSeries_idx())) {
        	       		 Collections.reverse(video_list);
        	       	 }
        	       	/*
	        	       	剧集去重
        	       	*/
        	       	if(video_list != null && video_list.size() >= 2) {
            	       		for (int i = 1; i < video_list.size(); i++) {
            	       			if(video_list.get(i).getPlayShowEvent_idx().equals(video_list.get(i-1).getPlayShowEvent_idx())) {
            	       				video_list.remove(i);
            	       				i--;
            	       			}
            	       		}
  
    	        	       	for(SeriesInfoListObject.SeriesInfoListItem sd : video_list) {
    	        	       		if(sd.getSeries_idx().equals(mSeriesInfoData.getLast_viewed_idx())) {
    	        	       			last_viewed_idx = video_list.indexOf(sd);
    	        	       		}
	    	             	 }
        	       	}
        	       	
        	       	
        	       	if(mSeriesInfoData != null && mSeriesInfoData.getSeries_num() > 1) {
        	       		nextButton.setTag("1");
        	       		epizodeButton.setTag("1");
        	       	} else {
        	       		nextButton.setTag("0");
        	       		epizodeButton.setTag("0");
        	       	}
		       getMovieSeriesItem();
                } else {
		   showRemindFragment(4);
                }
	    }
        });
    }
    private void getMovieSeriesItem() {
        startLoading();

        if (!TextUtils.isEmpty(video_id)) {
            getMovieSeriesPlayInfo(true);
        }
        else
        {			
            List<SeriesInfoListObject.SeriesInfoListItem> eventList = mSeriesInfoData.getVideo_list();
            if (eventList == null || eventList.size() <= 0) {				
	           	 Toast.makeText(VideoView_Movie.this, "电影剧集未发现该电影", Toast.LENGTH_SHORT).show();
	           	 return;
            }
            
            System.out.println("last_viewed_idx: " + last_viewed_idx);
            video_id = eventList.get(last_viewed_idx).getVideo_id();
            if(action_param != -1)
            	postUserAction(1, action_param+"", 0);
            getMovieSeriesPlayInfo(true);
            
        }
    }
    private void getMovieSeriesPlayInfo(boolean useDefaultRate) {
        getMovieSeriesPlayInfo(useDefaultRate, false);
    }

}
