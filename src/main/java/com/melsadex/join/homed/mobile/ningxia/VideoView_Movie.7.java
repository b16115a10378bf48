package com.melsadex.join.homed.mobile.ningxia;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.imgcache.SharedImageFetcher;
import cn.melsadex.android.widget.ArrayAdapter;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.action.UserActionParam;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.entity.CommentChild;
import com.melsadex.join.homed.entity.CommentListObject;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.helper.TimeHelper;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;
import com.melsadex.join.homed.mobile.ningxia.widget.MessageDialog;
import com.melsadex.join.homed.mobile.ningxia.widget.RatioImageView;
import com.melsadex.join.homed.mobile.ningxia.widget.RoundImageView;
import com.melsadex.join.homed.mobile.ningxia.widget.Sensor.OrientationSensorListener;
import com.melsadex.join.mediaplayer.VideoSurface;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoView_Movie extends BasePageIndicatorActivity {
    public static String TAG = VideoView_Movie.class.getSimpleName();
    int type = 2;
    private int orientation = 1;
    private String playUrl;
    long offtime = 0;
    VideoSurface mVideoSurface ;
    VideoSurface mAdVideoSurface;
    SeriesInfoListObject mSeriesInfoData;
    AdListResp mVideoAdList;
    private int currentAdIndex = 0;
    private int adOfftime = 0;
    String video_id = null;
    
    TextView favoriteTextView ;
    TextView favoriteTextViewFullScreen;
    EventDetail mEvent = null;// 视频信息
    boolean isFavorite = false;
    private SensorManager sm;
    private OrientationSensorListener OSlistener;
    
    private enum STATE{
    	movie,
    	ad_before,
    	ad_middle,
    	ad_after,
    }
    STATE playState = STATE.movie; 
    /**
     * Toggles the favorite state on the server; type 3 uses the series id of mEvent, so mEvent
     * must be loaded before this is called for that type.
     */
    private void AddToMyFavorite(){
    	// Both buttons stay disabled until a successful reply, which prevents a second request
    	// while one is pending; on failure they are not enabled again.
    	favoriteTextView.setEnabled(false) ;
    	favoriteTextViewFullScreen.setEnabled(false);
    	String url;
    	if (!isFavorite) {
    	    if(type == 3){
                url = Config.SERVER_SLAVE + "favorite/set?accesstoken=" + Config.access_token + "&id=" + mEvent.getSeries_id();
            }else{
                url = Config.SERVER_SLAVE + "favorite/set?accesstoken=" + Config.access_token + "&id=" + video_id;
            }
    	} else {
    	    if(type == 3){
                url = Config.SERVER_SLAVE + "favorite/cancel?accesstoken=" + Config.access_token + "&id=" + mEvent.getSeries_id();
            }else{
                url = Config.SERVER_SLAVE + "favorite/cancel?accesstoken=" + Config.access_token + "&id=" + video_id;
            }
    	}
    	JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.ForceUpdate, url, null, new JSONApiHelper.StringResponseListener() {
    		public void onResponse(String response) {
    			if (response != null) {
    				try {
    					JSONObject jobj = new JSONObject(response);
    					if (jobj.getInt("ret") == 0) {
    					    // The local flag flips only after the server returns ret 0, so it
    					    // always follows the last confirmed server state.
    					    isFavorite = !isFavorite;
    					    // Action code 2 is reported for adding a favorite and 3 for removing
    					    // one.
    					    postUserAction(isFavorite ? 2 : 3, null, 0);
    						if (isFavorite) {
    							favoriteTextView.setText(getResources().getString(R.string.icon_detail_favorite_selected));
    							favoriteTextView.setTextColor(getResources().getColor(Config.currentThemeColorId));
    							 
    							favoriteTextViewFullScreen.setText(getResources().getString(R.string.icon_detail_favorite_selected));
    							favoriteTextViewFullScreen.setTextColor(getResources().getColor(Config.currentThemeColorId));
    						}else{
    						    favoriteTextView.setText(getResources().getString(R.string.icon_detail_favorite_unselected));
    							favoriteTextView.setTextColor(Color.parseColor("#323232"));
    							   
    							favoriteTextViewFullScreen.setText(getResources().getString(R.string.icon_detail_favorite_unselected));
    							// The full-screen button uses white and the normal button dark
    							// grey for the unselected state, matching their different
    							// backgrounds.
    							favoriteTextViewFullScreen.setTextColor(Color.parseColor("#FFFFFF"));
    						}
    						favoriteTextView.setEnabled(true) ;
    				    	favoriteTextViewFullScreen.setEnabled(true) ;
    					} else {
    						Toast.makeText(VideoView_Movie.this, "操作失败", Toast.LENGTH_SHORT).show();
    					}
    				} catch (JSONException e) {
    					Toast.makeText(VideoView_Movie.this, "操作失败", Toast.LENGTH_SHORT).show();
    				}
    			} else {
    				Toast.makeText(VideoView_Movie.this, "操作失败", Toast.LENGTH_SHORT).show();
    			}
    		}
    	});
    }
    

    @Override
    protected void onPause() {
        sm.unregisterListener(OSlistener);
        unregisterReceiver(networkReceiver);
        
        //时长
        int breakPoint;
        // While an ad is playing the saved break point is the ad's insert_time rather than the
        // movie position, so resuming starts the movie at the point where that ad was inserted;
        // the size check keeps currentAdIndex inside the list.
        if(playState != STATE.movie&&mVideoAdList!=null&&mVideoAdList.list != null&&mVideoAdList.list.size() > currentAdIndex ){
        	breakPoint = Integer.parseInt(mVideoAdList.list.get(currentAdIndex).insert_time);
        	if(mAdVideoSurface!=null){
        		// adOfftime is only captured once; a non-zero value from an earlier pause is kept
        		// rather than overwritten by the current ad position.
        		if(adOfftime==0){
        			adOfftime = mAdVideoSurface.getCurrentPosition()/1000;
        		}
        	}
        }else{
        	breakPoint = mVideoSurface.getCurrentPosition() / 1000;
        }
        
        System.out.println("onPause,breakPoint:" + breakPoint);
        System.out.println("onPause,adOfftime:" + adOfftime);
        // Watching at least 90% of the duration counts as finished, for example 5400 s duration
        // gives a threshold of 4860 s; positions and durations are in milliseconds and divided by
        // 1000 to seconds.
        if(breakPoint >= (mVideoSurface.getDuration() / 1000) * 0.9){
            // 上报行为统计
            postUserAction(19, "1", 7);
        }else{
            postUserAction(19, "0", 7);
        }
        
        // 上报播放断点
        String url;
        // Types 2 and 98 report the break point against a video id, every other type against an
        // event id, but both send video_id.
        if(type == 2||type == 98){
            url = Config.SERVER_SLAVE + "media/video/set_offtime?accesstoken=" + Config.access_token + "&videoid=" + video_id + "&offtime=" + breakPoint;
        }else {
            url = Config.SERVER_SLAVE + "media/event/set_offtime?accesstoken=" + Config.access_token + "&eventid=" + video_id + "&offtime=" + breakPoint;
        }

        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
            public void onResponse(String response) {
                if (response != null) {
                    Log.i(TAG, "set offtime: " + response);
                    try {
                        JSONObject jobj = new JSONObject(response);
                        if (jobj.getInt("ret") == 0) {
                            System.out.println("播放记录同步成功");
                        } else {
                            System.out.println("播放记录同步失败");
                        }
                    } catch (JSONException e) {
                        System.out.println("播放记录同步失败");
                    }
                } else {
                    System.out.println("播放记录同步失败");
                }
                // setExit runs only after the offtime request answers, whatever the outcome, so
                // the exit step follows the break point report.
                setExit();
            }
        });
        // offtime keeps the first break point recorded; later pauses do not replace a non-zero
        // value.
        if (offtime == 0)
            offtime = breakPoint;
        // Playback is stopped only after both positions have been read, because the reads above
        // depend on the surface still holding its position.
        mVideoSurface.stopPlayback(0);
        UserActionParam.resetPlayData();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // orientation 0 is landscape here; back first returns to the portrait player instead of
        // leaving.
        if (orientation == 0)
            showPortraitPlayer();
        else {
            // When the activity was not started from home, the main screen is rebuilt as a fresh
            // task so that back does not leave the user without a screen.
            if (!getIntent().getBooleanExtra("home", true)) {
                Intent intent = new Intent(VideoView_Movie.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
            finish();
        }
    }

    public void showTip(String type) {
        MessageDialog mdialog = MessageDialog.getInstance(105, type);
        mdialog.show(getSupportFragmentManager(), "tipDialog");
    }


    
    /**
     * Pager of poster images, each page taking 40% of the width so that several show at once.
     */
    class PosterAdapter extends PagerAdapter{

    	List<String> post_urls;
    	
    	
    	public PosterAdapter(List<String> _lists){
    		this.post_urls = _lists;
    	}
    	
		@Override
		public int getCount() {
			return post_urls.size();
		}
		
		public float getPageWidth(int position) {
			return(0.4f);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view  = LayoutInflater.from(container.getContext()).inflate(R.layout.grid_item_poster, container, false);
			RatioImageView imageView = (RatioImageView) view.findViewById(R.id.img);
			
			if(!TextUtils.isEmpty(post_urls.get(position))) 
				SharedImageFetcher.getSharedFetcher(imageView.getContext()).loadImage(post_urls.get(position), imageView);
			// Only the first poster loses its padding so the row lines up with the left edge.
			if(position == 0)
				view.setPadding((int)Config.dp2px(0), (int)Config.dp2px(0), (int)Config.dp2px(0), (int)Config.dp2px(0));
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(VideoView_Movie.this, MyHomeActivity.class);
					intent.putExtra("type", 108);
					Bundle bundle = new Bundle();
					// The cast needs the list passed in to be an ArrayList, otherwise the click
					// throws ClassCastException.
					bundle.putStringArrayList("urls", (ArrayList<String>) post_urls);
					bundle.putInt("position", position);
					intent.putExtra("datas", bundle);
					startActivity(intent);
				}
			});
			container.addView(view);
			return view;
		}
    }
    
	/**
	 * Pager of the other episodes in the series; the one matching video_id is highlighted in the
	 * theme color.
	 */
	class MovieShowAdapter extends PagerAdapter{

        List<SeriesInfoListObject.SeriesInfoListItem> seriesInfoList = new ArrayList<>();
    	
    	
    	public MovieShowAdapter(List<SeriesInfoListObject.SeriesInfoListItem> objects){
    		this.seriesInfoList = objects;
    	}
    	
		@Override
		public int getCount() {
			return seriesInfoList.size();
		}
		
		public float getPageWidth(int position) {
			return(0.4f);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View convertView = LayoutInflater.from(container.getContext()).inflate(R.layout.list_item_movieshow, container, false);
			final SeriesInfoListObject.SeriesInfoListItem currentElement = seriesInfoList.get(position);
			ImageView poster = (ImageView) convertView.findViewById(R.id.img);
        	TextView epizode = (TextView) convertView.findViewById(R.id.epizode);
			TextView iconText = (TextView) convertView.findViewById(R.id.icon);
			Icon.applyTypeface(iconText);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			TextView times = (TextView) convertView.findViewById(R.id.play_times);
        	times.setVisibility(View.GONE);
			iconText.setVisibility(View.GONE);
			// The outer padding is 10dp on the first and last pages and 5dp between them, so
			// adjacent pages show a 10dp gap in total.
			if(position == 0)
				convertView.setPadding((int)Config.dp2px(10), (int)Config.dp2px(0), (int)Config.dp2px(5), (int)Config.dp2px(0));
			else if(position==getCount()-1)
				convertView.setPadding((int)Config.dp2px(5), (int)Config.dp2px(0), (int)Config.dp2px(10), (int)Config.dp2px(0));
			else
				convertView.setPadding((int)Config.dp2px(5), (int)Config.dp2px(0), (int)Config.dp2px(5), (int)Config.dp2px(0));
			name.setText(currentElement.getVideo_name());
        	// Episode labels are shown only for indexes of 8 or more characters; the view is never
        	// hidden again, so a recycled layout could keep an old label, but layouts here are
        	// always newly inflated.
        	if(currentElement.getShowEvent_idx().length()>=8) {
        		epizode.setVisibility(View.VISIBLE);
        		epizode.setText("第"+currentElement.getShowEvent_idx()+"期");
        	}
        	if(currentElement.getVideo_id().equals(video_id)){
        		name.setTextColor(getResources().getColor(Config.currentThemeColorId));
        	}else{
        		name.setTextColor(getResources().getColor(R.color.black_textcolor));
        	}
			// The episode's own poster wins; the series data is the fallback keyed by video id.
			if(currentElement.getVideo_poster_list() != null&&!TextUtils.isEmpty(currentElement.getVideo_poster_list().getPostUrl()))
				SharedImageFetcher.getSharedFetcher(VideoView_Movie.this).loadImage(currentElement.getVideo_poster_list().getPostUrl(), poster);
			else if(!TextUtils.isEmpty(mSeriesInfoData.getPostUrl(currentElement.getVideo_id())))
				SharedImageFetcher.getSharedFetcher(VideoView_Movie.this).loadImage(mSeriesInfoData.getPostUrl(currentElement.getVideo_id()), poster);
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping the episode already playing does nothing; otherwise the current play
					// is closed and reported before video_id switches, so the report goes to the
					// old video.
					if(!currentElement.getVideo_id().equals(video_id)) {
						setExit();
						postUserAction(19, null, 7);
			            video_id = currentElement.getVideo_id();
			            // playUrl is cleared so the play info request fetches the address for the
			            // new video.
			            playUrl = null;
						if(type == 3)
							getSeriesPlayInfo(false);
						else
							getMovieSeriesPlayInfo(false);
						postUserAction(1, "19", 0);
					}
				}
			});
			// Adding at index 0 does not change paging, since the pager positions pages from the
			// adapter and not from child order.
			container.addView(convertView, 0);
			return convertView;
		}
	}
	
    class CommentAdapter extends ArrayAdapter<CommentChild> {

		public CommentAdapter(Context context, List<CommentChild> objects) {
			super(context, 0, objects);
		}

		/**
		 * Replaces the whole list and redraws; passing an empty list clears the comments.
		 */
		public void setList(List<CommentChild> objects) {
			clear();
			addAll(objects);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final MyView view;

			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_comment, parent, false);
				view = new MyView();
				view.linear = (LinearLayout) convertView.findViewById(R.id.linear);
				view.comment_read_img = (RoundImageView) convertView.findViewById(R.id.comment_read_img);
				view.comment_read_content = (TextView) convertView.findViewById(R.id.comment_read_content);
				view.comment_read_label =  (TextView) convertView.findViewById(R.id.comment_read_label);
				view.comment_date =  (TextView) convertView.findViewById(R.id.comment_date);
				view.replyicon = (TextView) convertView.findViewById(R.id.reply_icon);
				Icon.applyTypeface(view.replyicon);
				view.commentView = (LinearLayout) convertView.findViewById(R.id.commentView);
				view.linear_content = (LinearLayout) convertView.findViewById(R.id.linear_content);
				view.btn_show = (TextView) convertView.findViewById(R.id.btn_show);
				convertView.setTag(view);
			} else {
				view = (MyView) convertView.getTag();
			}

			
			final CommentChild currentItem = getItem(position);
			view.comment_read_content.setText(currentItem.getCommentInfo().getComment());
			if (!TextUtils.isEmpty(currentItem.getCommentInfo().getNick_name())) {
				view.comment_read_label.setText(currentItem.getCommentInfo().getNick_name());
			}
			view.comment_date.setText(TimeHelper.getRelativeTimeString(currentItem.getCommentInfo().getTime()));
			if (!TextUtils.isEmpty(currentItem.getCommentInfo().getIcon_url().getIcon_140())) {
				SharedImageFetcher.getSharedFetcher(view.comment_read_img.getContext()).loadImage(currentItem.getCommentInfo().getIcon_url().getIcon_140(), view.comment_read_img);
			}
			showReplyData(view, currentItem, false);
			// The count covers direct replies and their replies, only two levels deep; the button
			// appears only above 3 because at most 3 rows show collapsed.
			final int size = getCommentChildCount(currentItem);
			if (currentItem.getChildren() != null && size > 3) {
				view.btn_show.setVisibility(View.VISIBLE);
				view.btn_show.setText("查看全部回复(" + size + ")");
			} else {
				view.btn_show.setVisibility(View.GONE);
			}
			
			view.btn_show.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Expanding rebuilds every reply with no limit and hides the button; a
					// recycled row is reset by the next getView.
					showReplyData(view, currentItem, true);
					view.btn_show.setVisibility(View.GONE);
				}
			});

			View.OnClickListener mlistener = new View.OnClickListener() {
				public void onClick(View v) {
					CommentPopupWindow commentPopupWindow = new CommentPopupWindow(VideoView_Movie.this, video_id,"" + currentItem.getCommentInfo().getComment_id(),commentListener);
					commentPopupWindow.showAtLocation(mVideoSurface, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			};
			
			view.linear_content.setOnClickListener(mlistener);
			return convertView;
		}

		private void showReplyData(MyView view, CommentChild currentItem, boolean isShowAll) {
			if (currentItem.getChildren() != null && currentItem.getChildren().size() > 0) {
				view.linear.setPadding(0, 0, 0, (int)Config.dp2px(10));
				// Old reply views are removed first since rows are reused and would otherwise pile
				// up.
				view.commentView.removeAllViews();
				view.commentView.setVisibility(View.VISIBLE);
				for (CommentChild child : currentItem.getChildren()) {
					addChildView(view.commentView, child, isShowAll);
				}
			} else {
				view.commentView.setVisibility(View.GONE);
				view.linear.setPadding(0, 0, 0, 0);
			}
		}

		private int getCommentChildCount(CommentChild mItem) {
			int count = 0;
			if (mItem.getChildren() != null) {
				for (CommentChild child : mItem.getChildren()) {
					count++;
					if (child.getChildren() != null) {
						count += child.getChildren().size();
					}
				}
				return count;
			} else {
				return count;
			}
		}

		/**
		 * Adds a reply row and then its nested replies; the checks before and after each add stop
		 * at 3 rows in the shared container, which counts rows from earlier replies too, so the
		 * reply rows themselves are never capped.
		 */
		private void addChildView(LinearLayout view, CommentChild child, boolean isShowAll) {
			if (child != null) {
				addViews(view, child, true);
				if (child.getChildren() != null && child.getChildren().size() > 0) {
					// unless showing all, at most 3 reply rows are shown
					for (CommentChild tempChild : child.getChildren()) {
						if (!isShowAll && view.getChildCount() >= 3)
							break;
						addViews(view, tempChild, false);
						if (!isShowAll && view.getChildCount() >= 3)
							break;
					}
				}
			}
		}

		/**
		 * isVisible true marks a top-level reply that can be tapped to answer; false marks a
		 * nested reply showing who it answers, with no tap handler.
		 */
		void addViews(LinearLayout view, final CommentChild child, boolean isVisible) {
			final View childView = LayoutInflater.from(VideoView_Movie.this).inflate(R.layout.replycommentview, view, false);
			TextView icon = (TextView) childView.findViewById(R.id.reply_icon);
			Icon.applyTypeface(icon);
			TextView text = (TextView) childView.findViewById(R.id.reply_text1);
			TextView share = (TextView) childView.findViewById(R.id.reply_text3);
			TextView reply = (TextView) childView.findViewById(R.id.reply_text2);
			TextView date = (TextView) childView.findViewById(R.id.reply_text4);
			final CommentListObject.CommentListItem item = child.getCommentInfo();
			text.setText(item.getNick_name());
			date.setText(TimeHelper.getRelativeTimeString(item.getTime()));
			TextView textView = (TextView) childView.findViewById(R.id.reply_content);
			textView.setText(item.getComment());
			
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommentPopupWindow commentPopupWindow = new CommentPopupWindow(VideoView_Movie.this, video_id,"" + item.getComment_id(),commentListener);
					commentPopupWindow.showAtLocation(mVideoSurface, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			};
			
			if (isVisible) {
				childView.findViewById(R.id.linear_content).setOnClickListener(listener);
				reply.setVisibility(View.GONE);
				share.setVisibility(View.GONE);
			}else{
				icon.setVisibility(View.GONE);
				reply.setVisibility(View.VISIBLE);
				share.setVisibility(View.VISIBLE);
				// The name of the reply's parent is only shown when a parent with a nick name
				// exists; otherwise the layout's default text stays.
				if (child.getParent() != null && !TextUtils.isEmpty(child.getParent().getCommentInfo().getNick_name()))
					share.setText(child.getParent().getCommentInfo().getNick_name());
			}

			view.addView(childView);
		} 
		
		class MyView {
			LinearLayout linear;
			RoundImageView comment_read_img;
			TextView comment_read_content;
			TextView comment_read_label;
			TextView comment_date;
			TextView replyicon;
			LinearLayout commentView;
			LinearLayout	linear_content;
			TextView btn_show;
		}
	}
    
    /**
     * A successful comment reloads the comment list of the video currently playing.
     */
    CommentPopupWindow.CommentListener commentListener = new CommentPopupWindow.CommentListener() {
		
		@Override
		public void onSuccess() {
			getCommentList(video_id);
		}
	};
}
