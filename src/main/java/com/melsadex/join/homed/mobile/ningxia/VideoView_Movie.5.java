package com.melsadex.join.homed.mobile.ningxia;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.AsyncHttpClient;
import cn.melsadex.android.net.http.AsyncHttpResponseHandler;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.widget.MergeAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.CommentChild;
import com.melsadex.join.homed.entity.CommentListObject;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.RecommendData;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;
import com.melsadex.join.homed.mobile.ningxia.widget.CirclePageIndicator;
import com.melsadex.join.homed.mobile.ningxia.widget.HFreeListView;
import com.melsadex.join.homed.mobile.ningxia.widget.MediaController;
import com.melsadex.join.homed.mobile.ningxia.widget.MessageDialog;
import com.melsadex.join.homed.mobile.ningxia.widget.TabPageIndicator;
import com.melsadex.join.mediaplayer.VideoSurface;
import com.melsadex.join.mobile.application.MobileApplication;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoView_Movie extends BasePageIndicatorActivity  
{
	public static String TAG = VideoView_Movie.class.getSimpleName();
	VideoSurface mVideoSurface;
	MediaController mMediaController;
	HFreeListView mListView ;
	MergeAdapter mergeAdapter;
	int type = 2;
	private int orientation = 1;
	TextView rateButton;
	PopupWindow popupWindow;
	TextView up_icon;//点赞
	TextView up_text;
	TextView down_icon;//被踩
	TextView down_text;
	String video_id = null;
	VideoDetail mVideo = null;
	EventDetail mEvent = null;
	String playRate = "normal";
	List<String> rateList = null;
	View commentPopview;
	private CommentListObject commentResponse = null;
	STATE playState = STATE.movie; 
	private String addselfId = "";
	SeriesInfoListObject mSeriesInfoData;//系列信息
	private float mDownX;
	private float mDownY;
	private int mSlop;
	private int operation = 0;
	private enum STATE{
		movie,
		ad_before,
		ad_middle,
		ad_after
	}
	TVShowAdapter tvShowAdapter;//选集
	private CommentAdapter commentAdapter;
	ProgramAdapter recommendAdapter;//推荐
	void getEventTVShow(){
	
		// Nothing is added when there is no series data or only one item, since a single entry
		// needs no picker.
		if (mSeriesInfoData != null && mSeriesInfoData.getVideo_list() != null && mSeriesInfoData.getVideo_list().size() > 1) {
			List<SeriesInfoListObject.SeriesInfoListItem> list = mSeriesInfoData.getVideo_list();
			// Program lists whose first or last series index has eight or more characters are
			// shown as a horizontal pager of issues instead of numbered episodes; only the two
			// ends are checked, so a long index in the middle alone does not switch the layout.
			if(list.get(0).getSeries_idx().length() >= 8 || list.get(list.size() - 1).getSeries_idx().length() >= 8){
				addHeader("选期", 101, true);
				View hView = LayoutInflater.from(this).inflate(R.layout.home_viewpager_with_circle_indicator,	mListView, false);
				ViewPager tvShowPager = (ViewPager) hView.findViewById(R.id.pager);
				ViewGroup.LayoutParams params = tvShowPager.getLayoutParams();
				
				params.height =(int) Config.dp2px(115);
				tvShowPager.setLayoutParams(params);
				CirclePageIndicator tvShowIndicator = (CirclePageIndicator) hView.findViewById(R.id.indicator);
				tvShowIndicator.setVisibility(View.GONE);
				MovieShowAdapter adapter = new MovieShowAdapter(list);
				tvShowPager.setAdapter(adapter);
				
				// 根据当前播放的集数,定位到该显示的位置
				int currentIndex = list.size();
				for (int i = 0; i < list.size(); i++) {
					if(mEvent != null && mEvent.getEvent_idx().equals(list.get(i).getSeries_idx())){
						currentIndex = i;
						break;
					}			
				}
				// Starts at list.size() so that when no entry matches the current event, or mEvent
				// is null, the pager stays on its default page instead of jumping.
				if(currentIndex >= 0 && currentIndex < list.size()){
					tvShowPager.setCurrentItem(currentIndex);
				}
				
				mergeAdapter.addView(hView);
				return;
				
			}			
			addHeader("剧集",104,false);
			
			// Ten or fewer episodes fit in a plain list adapter; more are split into tabbed pages.
			if(mSeriesInfoData.getSeries_num() <= 10){
				tvShowAdapter = new TVShowAdapter(this, list);
				mergeAdapter.addAdapter(tvShowAdapter);
			}else{
				View hView = LayoutInflater.from(this).inflate(R.layout.home_viewpager_with_tab_indicator,	mListView, false);
				ViewPager viewPager = (ViewPager) hView.findViewById(R.id.viewpager);		
				TabPageIndicator indicator = (TabPageIndicator) hView.findViewById(R.id.indicator);
				// The last entry's series index, parsed as an integer, is taken as the highest
				// episode number, so the list must be sorted ascending and hold numeric indexes; a
				// non-numeric value throws NumberFormatException.
				int max = Integer.parseInt(list.get(list.size()-1).getSeries_idx());
				System.out.println("max:  " + max);
				TypePagerAdapter adapter = new TypePagerAdapter(list, max);
				viewPager.setAdapter(adapter);
				indicator.setViewPager(viewPager);
				int currentIndex = 0;
				// Each tab page covers ten episodes, so the page is the index divided by ten, for
				// example episode 23 gives page 2; type 3 reads the event index and needs mEvent
				// to be non-null, other types read mVideo.
				if(type == 3)
					currentIndex = Integer.parseInt(mEvent.getEvent_idx()) / 10;
				else
					currentIndex = Integer.parseInt(mVideo.getVideo_idx()) / 10;
				viewPager.setCurrentItem(currentIndex);
				mergeAdapter.addView(hView);
			}
			
		}

	};
	//进入热点
	private void setEnter(){
		System.out.println("~~~~~setEnter~~~~~");
		String url = Config.SERVER_SLAVE + "homed/program/enter" 
				+ "?accesstoken=" + Config.access_token 
				+ "&programid=" + video_id ;
		JSONApiHelper.callJSONAPI(this,JSONApiHelper.CallbackType.NoCache, url, null,new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String content) {
				Log.i(TAG, "setEnter:" + content);
				// addselfId is set only after the server answers, so a later setExit reports only
				// a program that was entered successfully.
				addselfId = video_id ;
			}
		});
	}
	//离开热点
	private void setExit(){
		System.out.println("~~~~~setExit~~~~~");
		// An empty addselfId means enter never succeeded or exit already ran, so no exit request
		// is sent.
		if(!TextUtils.isEmpty(addselfId)){
		    String url = Config.SERVER_SLAVE + "homed/program/exit"
					+ "?accesstoken=" + Config.access_token
					+ "&programid=" + addselfId;
			JSONApiHelper.callJSONAPI(this,JSONApiHelper.CallbackType.NoCache, url, null,new JSONApiHelper.StringResponseListener() {
				@Override
				public void onResponse(String content) {
					Log.i(TAG, "setExit:" + content);
					addselfId = "";											
				}
			});
		}
	}

	void showComments(String id){
		View view = LayoutInflater.from(this).inflate(R.layout.hfreelistviewhead, null);
		mergeAdapter.addView(view);
		view = LayoutInflater.from(this).inflate(R.layout.view_praise, mListView, false);
		showPraise(view);
		mergeAdapter.addView(view);
	}
	private void getCommentList(String id) {
		String url = Config.SERVER_SLAVE + "score/get_history_comment" 
				+ "?accesstoken=" + Config.access_token 
				+ "&id=" + id 
				+ "&deleteflag=2&pageidx=1&pagenum=500&asc=0";
		JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.ForceUpdate, url, null, new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String content) {
				if (content != null) {
					Gson gson = new GsonBuilder().create();
					List<CommentChild> firstCommentList = new ArrayList<CommentChild>();
					List<CommentChild> secondCommentList = new ArrayList<CommentChild>();
					List<CommentChild> threeCommentList = new ArrayList<CommentChild>();
					commentResponse = gson.fromJson(content, CommentListObject.class);
					// 将原数据修改下格式
					if (commentResponse.getComment_list() != null) {
						for (CommentListObject.CommentListItem item : commentResponse.getComment_list()) {
							CommentChild comment = new CommentChild();
							comment.setCommentInfo(item);
							if(TextUtils.isEmpty(item.getQuote_comment())){
								firstCommentList.add(comment);
								comment.setParent(null);//第一级评论的父评论是null
								
							}else if(item.getQuote_comment().split("\\|").length == 1){
								secondCommentList.add(comment);
								
							}else if(item.getQuote_comment().split("\\|").length == 2){
								threeCommentList.add(comment);
								
							}
						}
						//生成第二级与第三级的关系
						for (CommentChild childTwo : threeCommentList) {
							for (CommentChild childOne : secondCommentList) {
								// Matching uses startsWith on the id text, so a parent whose id is
								// a prefix of another id, such as 12 and 123, can claim a child
								// first; the first match wins because of the break.
								if(childTwo.getCommentInfo().getQuote_comment().startsWith("" + childOne.getCommentInfo().getComment_id())){
									if(childOne.getChildren() == null)
										childOne.setChildren(new ArrayList<CommentChild>());
									childOne.getChildren().add(childTwo);
									childTwo.setParent(childOne);//记录他的父评论
									break;
								}
							}
						}
						//生成第一级与第二级的关系
						for (CommentChild childOne : secondCommentList) {
							for (CommentChild parent : firstCommentList) {
								if(childOne.getCommentInfo().getQuote_comment().startsWith("" + parent.getCommentInfo().getComment_id())){
									if(parent.getChildren() == null)
										parent.setChildren(new ArrayList<CommentChild>());
									parent.getChildren().add(childOne);
									childOne.setParent(parent);//记录他的父评论
									break;
								}
							}
						}
						commentAdapter.setList(firstCommentList);
						((TextView)findViewById(R.id.input_comment)).setText("发表第" + (commentResponse.getTotal() + 1) + "条评论");
					}
				}
				
			}
		});
	}

	void initCommentPopview(){
		TextView icon = (TextView) findViewById(R.id.input_icon);
		Icon.applyTypeface(icon);
		commentPopview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CommentPopupWindow window = new CommentPopupWindow(VideoView_Movie.this, video_id, null, commentListener);
				window.showAtLocation(mListView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				
			}
		});
	}
	CommentPopupWindow.CommentListener commentListener = new CommentPopupWindow.CommentListener() {
		@Override
		public void onSuccess() {
			// After a comment is posted the whole list is fetched again so the tree and the count
			// prompt stay in step.
			getCommentList(video_id);
			
		}
	};
	
	void getRecommend(String id){
		String url = Config.SERVER_SLAVE + "recommend/get_recommend_by_id";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("id",id);
		params.put("num", "3");
		params.put("sdsize", "246x138");
		params.put("hdsize", "246x138");
		params.put("vodsize", "246x138");
		params.put("appsize", "246x138");
		params.put("chnlsize", Config.CHANNEL_POSTER_SIZE);
		params.put("musicsize", "246x138");
		
		JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.ForceUpdate, url, params, new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String content) {
				if(content != null){
					
					Gson gson = new GsonBuilder().create();
					RecommendData response = gson.fromJson(content, RecommendData.class);
					if (response.getRecommendList() != null) {
						recommendAdapter.setList(response.getListByIndex(0));
					}
				}
			}
		});
	}
	void getMovieDetail(String id){
		addHeader("剧情和剧照",102, true);
		if(!TextUtils.isEmpty(id) && mVideo != null){
			View info = LayoutInflater.from(this).inflate(R.layout.block_details_info, mListView, false);
			final TextView textview = (TextView) info.findViewById(R.id.video_content);
			final TextView drop = (TextView) info.findViewById(R.id.drop_icon);
			Icon.applyTypeface(drop);
			String text = mVideo.getDesc().trim().replace("\u3000\u3000", "");
			// The tag "1" marks the collapsed state and "2" the expanded state; the click listener
			// flips between them.
			textview.setTag("1");
			if(TextUtils.isEmpty(text))text = "剧情： 暂无";
			else text = "剧情： " + text;
			textview.setText(text);
			// Line count is only known after layout, so the check runs in a posted Runnable; read
			// earlier it would be zero.
			textview.post(new Runnable() {
				public void run() {
					final int lines = textview.getLineCount();
					View.OnClickListener linelistener = new View.OnClickListener() {
						public void onClick(View v) {
							if(textview.getTag().equals("1")){
								textview.setMaxLines(lines);
								drop.setText(R.string.icon_up);
								textview.setTag("2");
							}else{
								textview.setMaxLines(4);
								drop.setText(R.string.icon_down);
								textview.setTag("1");
							}
						}
					};
					// Text of four lines or fewer needs no expand control, so the arrow is hidden
					// and no click listener is set.
					if(lines > 4){
						textview.setMaxLines(4);
						drop.setVisibility(View.VISIBLE);
						textview.setOnClickListener(linelistener);
						drop.setOnClickListener(linelistener);
					}else{
						drop.setVisibility(View.GONE);
					}
					
				}
			});
			//viewPager
			ViewPager mViewpage = (ViewPager) info.findViewById(R.id.pager);
			PosterAdapter mAdapter = new PosterAdapter(getPosterData(8));
			mViewpage.setAdapter(mAdapter);
			
			mergeAdapter.addView(info);
		}
	}
	
	
	
	void showPraise(View view){
		View.OnClickListener listener = new View.OnClickListener(){
			public void onClick(View v){
				switch (v.getId()) {
				case R.id.up_icon:
				case R.id.up_text:
					setPraise(video_id,1);
					break;
					
				case R.id.down_icon:
				case R.id.down_text:
					setPraise(video_id,0);
					break;

				default:
					break;
				}
			}
		};
		up_icon = (TextView) view.findViewById(R.id.up_icon);
		up_text = (TextView) view.findViewById(R.id.up_text);
		down_icon = (TextView) view.findViewById(R.id.down_icon);
		down_text = (TextView) view.findViewById(R.id.down_text);
		Icon.applyTypeface(up_icon);
		Icon.applyTypeface(down_icon);
		up_icon.setOnClickListener(listener);
		up_text.setOnClickListener(listener);
		down_icon.setOnClickListener(listener);
		down_text.setOnClickListener(listener);
		
		// A negative islogin means no user is logged in, so the praise controls are made
		// unclickable.
		if(Config.islogin < 0){
			up_icon.setClickable(false);
			up_text.setClickable(false);
			down_icon.setClickable(false);
			down_text.setClickable(false);	
		}else{
			up_icon.setClickable(true);
			up_text.setClickable(true);
			down_icon.setClickable(true);
			down_text.setClickable(true);	
		}
		
		updatePraise();
	}
	private void updatePraise(){
		int isPraised = 0;
		if(type == 3){
			up_text.setText(mEvent.getShowPraise_num());
			down_text.setText(mEvent.getShowDegrade_num());
			isPraised = mEvent.getMy_praise_record();
		}else{
			up_text.setText(mVideo.getShowPraise_num());
			down_text.setText(mVideo.getShowDegrade_num());
			isPraised = mVideo.getMy_praise_record();
		}
		// A record of 1 highlights the up icon and 0 the down icon; any other value leaves both
		// unhighlighted.
		if(isPraised == 1){
			up_icon.setText(getResources().getString(R.string.icon_detail_up_selected));
			up_icon.setTextColor(getResources().getColor(Config.currentThemeColorId));
		}else if(isPraised == 0){
			down_icon.setText(getResources().getString(R.string.icon_detail_down_selected));
			down_icon.setTextColor(getResources().getColor(Config.currentThemeColorId));
		}
	}
	/**用来提交点播订购*/
	public  void post(String vodid, String targetid, int _type){	
		System.out.println("in post-----------");
		String posturl = Config.SERVER_SLAVE + "feemanager/ordermanager/buy";
	    JSONObject para = new JSONObject();
		AsyncHttpClient mClient = new AsyncHttpClient();
		HttpEntity entity = null ;
		try{
			para.put("accesstoken", Config.access_token);
			para.put("targetid", targetid);
			para.put("programid", vodid);
			para.put("targettype", _type);
			para.put("deviceid",  Config.deviceid);
			entity = new StringEntity(para.toString(), "UTF-8");
			System.out.println("para: " + para.toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// If building the JSON or the entity fails, entity stays null and the request is still
		// sent with it.
		mClient.post(this,posturl, entity,"text/html", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				try {
					Log.d(TAG, content);
					JSONObject buyinfo = new JSONObject(content);
					int ret = buyinfo.getInt("ret");
					// Return codes 9021 and 9022 are treated as a logged-out session and end
					// handling without a message.
					if(ret == 9021 || ret == 9022){
						
						System.out.println("退出登录：  " + TAG + "   post");
						return;
					}else if(ret == 0){
						String playtoken = buyinfo.getString("play_token");
						mMediaController.setTryWatch(false,0);
						if(type == 3) playSeriesItem((String) buyinfo.getJSONArray("url").get(0), playtoken);
						else playMovieSeriesItem((String) buyinfo.getJSONArray("url").get(0), playtoken);		
					}else{
						Toast.makeText(VideoView_Movie.this, "购买失败", Toast.LENGTH_SHORT).show();
					}
		       
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(content);
			}		
		}); 
	}

	  @Override  
      public boolean onTouchEvent(MotionEvent event){
		  // Gestures are consumed but ignored while the remind view shows, before a surface
		  // exists, or during an ad.
		  if(remindView.getVisibility() == View.VISIBLE || mVideoSurface == null || playState != STATE.movie)
			  return true;
		  int screenWidth,screenHight;
		  screenWidth = Config.screenWidth;
		  screenHight = Config.screenHeight;
		  // In landscape the configured width and height swap, so the axes match what the user
		  // sees.
		  if(orientation != 1){
			  screenWidth = Config.screenHeight;
			  screenHight = Config.screenWidth;
		  }
	      switch (event.getActionMasked()) {
	        case MotionEvent.ACTION_DOWN: {
	          operation = 0;
	          mDownX = event.getX();
	          mDownY = event.getY();
	          break;
	        }
	        case MotionEvent.ACTION_MOVE: {
	    	  float deltaX = event.getX() - mDownX;
	          float deltaY = event.getY() - mDownY;
	          // Nothing happens until the finger passes the touch slop on either axis, which keeps
	          // taps from starting a gesture.
	          if (Math.abs(deltaX) > mSlop || Math.abs(deltaY) > mSlop) {
	            // The gesture kind is fixed on the first move past the slop: mostly horizontal
	            // seeks (1), vertical on the left half sets brightness (2), vertical on the right
	            // half sets volume (3).
	            if (operation == 0) {
	              if (Math.abs(deltaX) >= Math.abs(deltaY)) {
	                operation = 1;
	              } else {
	                if (mDownX < screenWidth / 2) {
	                  operation = 2;
	                } else {
	                  operation = 3;
	                }
	              }
	              mMediaController.ShowMessage(operation);
	            } else {
	              if (operation == 1) {// 左右滑动快进
	                // Seek distance is the horizontal drag divided by ten, for example a 300 pixel
	                // drag passes 30.
	                mMediaController.showProgress(deltaX / 10.0f);
	              } else if (operation == 2) {
	                // Dragging up gives a positive share of screen height, for example 200 pixels
	                // up on a 1000 pixel tall screen gives 0.2.
	                float percent = -deltaY / screenHight;
	                mMediaController.onBrightnessSlide(percent);
	              } else {
	                // 视频声音就不需要从0开始加，因为有内置的声音可以调节
	                float percent = (float) (-1.5 * deltaY / screenHight);
	                mMediaController.onVolumeSlide(percent);
	              }
	            }
	          }
	          break;
	        }

	        case MotionEvent.ACTION_UP:
	          if (operation != 0) {
	            mMediaController.DismissMessage(operation);
	          }
	          // Cleared on release so the next touch chooses its gesture anew.
	          operation =  0;
	          break;
	      }
	      return true;
      }
	  private void setRateButtonText(){
		  if(playRate.equals("shd")) rateButton.setText("超清");
		  else if(playRate.equals("hd")) rateButton.setText("高清");
		  else if(playRate.equals("sd")) rateButton.setText("标清");
		  else if(playRate.equals("ld")) rateButton.setText("流畅");
		  else rateButton.setText("原画");
		  
		  // With no alternative rates the button is greyed out and not clickable.
		  if(rateList == null || rateList.size() == 0){
			  rateButton.setClickable(false);
			  rateButton.setTextColor(getResources().getColor(R.color.gray));
		  }else{
			  rateButton.setClickable(true);
		  }
	  }
	  private View remindView;
	  public void showAutoTip(String content){
			MessageDialog dialog = MessageDialog.getInstance(106, content);
			dialog.show(getSupportFragmentManager(), "autotipDialog");
	  }
	  
	  private void showPopUp(View v) {
		  View popView = LayoutInflater.from(this).inflate(R.layout.pop_window, null,false);
		  // The popup width is one eighth of the configured screen height.
		  popupWindow = new PopupWindow(popView,Config.screenHeight/8, ViewGroup.LayoutParams.WRAP_CONTENT);
		  popupWindow.setFocusable(true);
		  popupWindow.setOutsideTouchable(true);
		  popupWindow.setBackgroundDrawable(new BitmapDrawable());
		  TextView shd = (TextView) popView.findViewById(R.id.shd);
		  shd.setOnClickListener(selectRateListenner);
		  TextView hd = (TextView) popView.findViewById(R.id.hd);
		  hd.setOnClickListener(selectRateListenner);
		  TextView sd = (TextView) popView.findViewById(R.id.sd);
		  sd.setOnClickListener(selectRateListenner);
		  TextView ld = (TextView) popView.findViewById(R.id.ld);
		  ld.setOnClickListener(selectRateListenner);
		  if(rateList != null){
			  if(rateList.contains("shd")) shd.setVisibility(View.VISIBLE);
			  if(rateList.contains("hd")) hd.setVisibility(View.VISIBLE);
			  if(rateList.contains("sd")) sd.setVisibility(View.VISIBLE);
			  if(rateList.contains("ld")) ld.setVisibility(View.VISIBLE);
		  }
		  if(playRate.equals("shd")) shd.setSelected(true);
		  else if(playRate.equals("hd")) hd.setSelected(true);
		  else if(playRate.equals("sd")) sd.setSelected(true);
		  else if(playRate.equals("ld")) ld.setSelected(true);
		// 显示PopupWindow
		 int[] location = new int[2];
		 v.getLocationOnScreen(location);
		 // The popup is lifted by 30 dp per available rate so it sits above the button; this reads
		 // rateList.size() even though the visibility block above allows rateList to be null.
		 popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - (int)Config.dp2px(30 * rateList.size()));
		 // The popup closes by itself after three seconds.
		 v.postDelayed(new Runnable() {
			public void run() {
				popupWindow.dismiss();
			}
		}, 3000);
	  }
}
