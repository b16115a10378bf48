/*
 * Shows one news item, chosen by an id passed in the launching intent, as a single scrolling list.
 * The item's info is fetched first. Then a MergeAdapter is filled with fixed sections and with two
 * adapters that start empty. Recommendations and comments arrive later through their own requests
 * and fill those two adapters. Comments are built into a tree of up to three levels from each
 * item's quote string. Voting and posting go through further requests: a successful vote updates
 * the shared praise record in mNewsInfo, and a successful comment post reloads the comment tree
 * through commentListener.
 */
package com.melsadex.join.homed.mobile.ningxia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.cache.JSONApiHelper.CallbackType;
import cn.melsadex.android.net.cache.JSONApiHelper.StringResponseListener;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.imgcache.SharedImageFetcher;
import cn.melsadex.android.util.LogUtils;
import cn.melsadex.android.widget.ArrayAdapter;
import cn.melsadex.android.widget.MergeAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.database.DataViewInfo;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.database.dbHelper.DataType;
import com.melsadex.join.homed.entity.CommentChild;
import com.melsadex.join.homed.entity.CommentListObject;
import com.melsadex.join.homed.entity.CommentListObject.CommentListItem;
import com.melsadex.join.homed.entity.RecommendData;
import com.melsadex.join.homed.helper.TimeHelper;
import com.melsadex.join.homed.mobile.ningxia.account.ChangeInfoActivity;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;
import com.melsadex.join.homed.mobile.ningxia.utils.NewsInfoObject;
import com.melsadex.join.homed.mobile.ningxia.widget.HFreeListView;
import com.melsadex.join.homed.mobile.ningxia.widget.ImageBrowsePopupWindow;
import com.melsadex.join.homed.mobile.ningxia.widget.RoundImageView;
import com.melsadex.join.mobile.application.MobileApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadNewsActivity extends BaseActivity {
	/**
	 * Intent extra key read in onCreate; RecommendAdapter also uses it to open another instance of
	 * this activity for a recommended news item.
	 */
	public final static String PARAM_NEWS_ID = "news_id";
	public static String TAG = ReadNewsActivity.class.getSimpleName();
	TextView reflash;
	TextView down_icon,down_text;
	RecommendAdapter recommendAdapter;
	HFreeListView mListView;
	/**
	 * Reassigned by every comment-list response; its total drives the hint text in the comment
	 * input bar.
	 */
	CommentListObject response;
	private View inputView;
	/**
	 * Set only when the info request returns ret 0. The section builders, showPraise and setPraise
	 * all dereference it, so they must run only after it is assigned.
	 */
	private NewsInfoObject.NewsInfo mNewsInfo;
	private String news_id = "";
	TextView up_icon ,up_text;
	private CommentAdapter commentAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_readnews);
		// getStringExtra returns null when the extra is absent; getNewsData's TextUtils.isEmpty
		// check covers both null and an empty id.
		news_id = getIntent().getStringExtra(PARAM_NEWS_ID);
		initView();
	}
	/**
	 * The findViewById calls must come before showWriteComments and getNewsData, because those use
	 * inputView, reflash and mListView, including on the showNodata path.
	 */
	void initView() {
		ImageView back = (ImageView) findViewById(R.id.title_back);
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setVisibility(View.INVISIBLE);
		TextView reply = (TextView) findViewById(R.id.title_right);
		reply.setVisibility(View.VISIBLE);
		reply.setText("0跟帖");
		reply.setTextSize(12.5f);
		mListView = (HFreeListView) findViewById(R.id.listView);
		reflash = (TextView) findViewById(R.id.reflash);
		inputView = findViewById(R.id.popview_comment);
		showWriteComments();
		getNewsData();
		reply.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ReadNewsActivity.this, ChangeInfoActivity.class);
				// Passes type 12 and a bundle under "data" that holds the news id under "id"; the
				// receiving activity decides what these mean.
				intent.putExtra("type", 12);
				Bundle bundle = new Bundle();
				bundle.putString("id", news_id);
				intent.putExtra("data", bundle);
				startActivity(intent);
			}
		});
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The same reflash view is the retry control made visible by showNodata; a tap repeats the
		// whole load and rebuilds the list from scratch.
		reflash.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getNewsData();
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	 /**
	  * Uses CallbackType.NoCache for this request. A successful response builds a brand-new
	  * MergeAdapter, so a retry replaces the previous list instead of appending to it. Null
	  * content, a non-zero ret, or missing info all end in showNodata.
	  */
	 void getNewsData() {
		if (TextUtils.isEmpty(news_id)) {
			showNodata();
			return;
		}
		String url = Config.SERVER_SLAVE + "news/get_info?accesstoken=" + Config.access_token + "&newsid=" + news_id;
		JSONApiHelper.callJSONAPI(MobileApplication.sApp, CallbackType.NoCache, url, null, new StringResponseListener() {
			@Override
			public void onResponse(String content) {
				if (content != null) {
					LogUtils.i(TAG, content);
					Gson gson = new Gson();
					NewsInfoObject response = gson.fromJson(content, NewsInfoObject.class);
					if(response.getRet() == 0){
						mNewsInfo = response.getInfo();
						if(mNewsInfo != null){
							// Section order in the list: title, optional poster, body, recommend
							// header, recommend list (filled later by getRecommend), a spacer,
							// then the praise bar and the comments.
							MergeAdapter mergeAdapter = new MergeAdapter();
							addNewsheader(mergeAdapter);
							addPoster(mergeAdapter);
							addNewsContent(mergeAdapter);
							addHeader("相关推荐", mergeAdapter);
							List<RecommendData.RecommendInfo> mRecommendList = new ArrayList<RecommendData.RecommendInfo>();
							// The field is assigned before getRecommend is called, so the
							// asynchronous callback, which calls recommendAdapter.setList, updates
							// this adapter and not one from an earlier load.
							mergeAdapter.addAdapter(recommendAdapter = new RecommendAdapter(ReadNewsActivity.this, mRecommendList));
							getRecommend(news_id);
							View view1 = LayoutInflater.from(ReadNewsActivity.this).inflate(R.layout.hfreelistviewhead, null);
							mergeAdapter.addView(view1);
							// Inflated against mListView with attachToRoot false, so it gets list
							// layout params but enters the list only through the merge adapter.
							View cView = LayoutInflater.from(ReadNewsActivity.this).inflate(R.layout.view_praise, mListView, false);
							cView.setBackgroundColor(Color.WHITE);
							showPraise(cView);
							mergeAdapter.addView(cView);
							// As with recommendAdapter, the field is set before getCommentList
							// runs, because its callback writes to commentAdapter.
							mergeAdapter.addAdapter(commentAdapter = new CommentAdapter(ReadNewsActivity.this, new ArrayList<CommentChild>()));
							getCommentList();
							// Set only after every section has been added; the later responses
							// update their adapters through notifyDataSetChanged.
							mListView.setAdapter(mergeAdapter);
							reflash.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
							inputView.setVisibility(View.VISIBLE);
						}else{
							showNodata();
						}
						// Runs for any ret 0 response, even when info is null. It records a view
						// of this news by the current user at the current Unix time in whole
						// seconds, for example 5500 ms gives "5". RecommendAdapter reads these
						// records to colour titles.
						dbHelper.getInstance(ReadNewsActivity.this).insertDataView(DataType.DataNews, "" + Config.user_id, news_id, ((System.currentTimeMillis() / 1000) + ""));
					}else{
						showNodata();
					}
				}else{
					showNodata();
				}
			}
		});
	}
	 
	void addNewsheader(MergeAdapter mergeAdapter){
		View head = LayoutInflater.from(this).inflate(R.layout.news_title, mListView, false);
		TextView newsTitle = (TextView) head.findViewById(R.id.news_title);
		TextView newsTime =  (TextView) head.findViewById(R.id.news_time);
		newsTitle.setText(mNewsInfo.getTitle());
		// Source and release time share one line, separated by a run of spaces.
		newsTime.setText(mNewsInfo.getSource()+"         "+mNewsInfo.getRelease_time());
		mergeAdapter.addView(head);
	}
	/**
	 * Adds nothing when the image list is null or empty. Otherwise it shows only the first image,
	 * with a count label; for example, four images give "共4张图". A tap opens the browse popup with
	 * the whole list.
	 */
	private void addPoster(MergeAdapter mergeAdapter) {
		if(mNewsInfo.getNews_img_list() == null ||mNewsInfo.getNews_img_list().size() == 0){
			return;
		}
		View view = LayoutInflater.from(this).inflate(R.layout.news_image, mListView, false);
		ImageView imageview = (ImageView) view.findViewById(R.id.news_img);
		SharedImageFetcher.getSharedFetcher(ReadNewsActivity.this).loadImage(mNewsInfo.getNews_img_list().get(0), imageview);
		TextView icon = (TextView) view.findViewById(R.id.news_icon);
		Icon.applyTypeface(icon);
		TextView count = (TextView) view.findViewById(R.id.news_count);
		count.setText("共"+mNewsInfo.getNews_img_list().size()+"张图");
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageBrowsePopupWindow mBrowsePopUp = new ImageBrowsePopupWindow(ReadNewsActivity.this, mNewsInfo.getNews_img_list(), 0, 0);
				mBrowsePopUp.showAtLocation((View) findViewById(R.id.readNewsViews), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		mergeAdapter.addView(view);
	}
	/**
	 * Flattens the news body into HTML: strips full-width indent pairs, splits on CRLF, and joins
	 * paragraphs with a blank line between them. Empty lines are skipped.
	 */
	void addNewsContent(MergeAdapter mergeAdapter){
		View contentView = LayoutInflater.from(this).inflate(R.layout.news_content, mListView, false);
		TextView contentTv = (TextView) contentView.findViewById(R.id.news_content);
		String[] temp = mNewsInfo.getContent().toString().replace("　　", "").split("\r\n");
		StringBuilder sb = new StringBuilder("<br />");
		for(int i = 0;i < temp.length;i++){
			if(TextUtils.isEmpty(temp[i])){
				continue;
			}else if(i == 0){	
				sb.append(temp[i]);
			}else{
				sb.append("<br /><br />"+temp[i]);
			}
		}
		LogUtils.i(TAG, "trim();"+sb.toString());
		contentTv.setText(Html.fromHtml(sb.toString()));
		mergeAdapter.addView(contentView);
	}
	/**
	 * Hides the header's "more" link and top spacing. The returned view is ignored by getNewsData.
	 */
	private View addHeader(String name, MergeAdapter adapter) {
		View hView = LayoutInflater.from(this).inflate(R.layout.home_header, mListView, false);
		TextView tv = (TextView) hView.findViewById(R.id.name);
		tv.setText(name);
		View more = hView.findViewById(R.id.more);
		more.setVisibility(View.GONE);
		hView.findViewById(R.id.top_space).setVisibility(View.GONE);
		adapter.addView(hView);
		return hView;
	}
	void showPraise(View view) {
		// One listener serves all four views and picks the vote by view id: the up views send
		// score 1 and the down views send score 0.
		View.OnClickListener listener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.up_icon:
				case R.id.up_text:
					setPraise(news_id, 1);
					break;
				case R.id.down_icon:
				case R.id.down_text:
					setPraise(news_id, 0);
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
		// This must come after setOnClickListener, because Android's setOnClickListener makes a
		// view clickable again. When Config.islogin is below zero, the four views stay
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
		up_text.setText(mNewsInfo.getShowPraise_num());
		down_text.setText(mNewsInfo.getShowDegrade_num());
		// A record of 1 marks up as selected and 0 marks down as selected; any other value leaves
		// both icons in their layout defaults.
		int isPraised = mNewsInfo.getMy_praise_record();
		if(isPraised == 1){
			up_icon.setText(getResources().getString(R.string.icon_detail_up_selected));
			up_icon.setTextColor(getResources().getColor(Config.currentThemeColorId));
		}else if(isPraised == 0){
			down_icon.setText(getResources().getString(R.string.icon_detail_down_selected));
			down_icon.setTextColor(getResources().getColor(Config.currentThemeColorId));
		}	
	}
	private void setPraise(String id,final int score) {
		int isPraised = mNewsInfo.getMy_praise_record();
		// -1: no vote yet; -2: clicking the current vote again cancels it
		 if (isPraised  == 1) {
			if(score!=1){
				Toast.makeText(this, "已经点赞", Toast.LENGTH_SHORT).show();
				return;
			}else{
				isPraised  = -2;
			}
		}else if (isPraised  == 0) {
			if(score!=0){
				Toast.makeText(this, "已经点踩", Toast.LENGTH_SHORT).show();
				return;
			}else{
				isPraised  = -2;
			}	
		}
		if(isPraised  == -1){
			String url = Config.SERVER_SLAVE + "score/praise";
			RequestParams para = new RequestParams();
			para.put("accesstoken", Config.access_token);
			para.put("id", id);
			para.put("praise", score + "");
			// ForceUpdate is used here, as for the cancel request below. The callback touches the
			// icons only on ret 0.
			JSONApiHelper.callJSONAPI(MobileApplication.sApp,CallbackType.ForceUpdate, url, para,
					new StringResponseListener() {
						@Override
						public void onResponse(String content) {
							if (content != null) {
								LogUtils.d(TAG+"content", content);
								try {
									JSONObject info = new JSONObject(content);
									int ret = info.getInt("ret");
									// These two ret values return before any UI or record change,
									// logged with the same label as in the cancel branch.
									if(ret == 9021 || ret == 9022){
										LogUtils.i(TAG, "退出登录：    setPraise");
										return;
									}
									if (ret == 0){
										// Selects the clicked side's icon in the theme colour and
										// takes the new count from praise_num or degrade_num in
										// the response.
										if(score==1){
											up_icon.setText(getResources().getString(R.string.icon_detail_up_selected));
											up_icon.setTextColor(getResources().getColor(Config.currentThemeColorId));
											up_text.setText(""+info.getInt("praise_num"));
										}else if(score==0){
											down_icon.setText(getResources().getString(R.string.icon_detail_down_selected));
											down_icon.setTextColor(getResources().getColor(Config.currentThemeColorId));
											down_text.setText(""+info.getInt("degrade_num"));
										}
										 // The local record changes only on ret 0. After any other
										 // ret or a JSON error it stays -1, so the next click
										 // sends a praise request again.
										 mNewsInfo.setMy_praise_record(score);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						}
					});
		}else if(isPraised == -2){
			String url = Config.SERVER_SLAVE + "score/cancel_praise";
			RequestParams para = new RequestParams();
			para.put("accesstoken", Config.access_token);
			para.put("id", id);
			para.put("flag", "0");
			JSONApiHelper.callJSONAPI(MobileApplication.sApp,CallbackType.ForceUpdate, url, para,
					new StringResponseListener() {
						@Override
						public void onResponse(String content) {
							if (content != null) {
								LogUtils.d(TAG+"content", content);
								try {
									JSONObject info = new JSONObject(content);
									int ret = info.getInt("ret");
									if(ret == 9021 || ret == 9022){
										LogUtils.i(TAG, "退出登录：    setPraise");
										return;
									}
									if (ret == 0){
										// This branch is reached only when score equals the
										// current record, so score picks the side that goes back
										// to the unselected icon in black.
										if(score==1){
											up_icon.setText(getResources().getString(R.string.icon_detail_up_unselected));
											up_icon.setTextColor(getResources().getColor(R.color.black));
											up_text.setText(""+info.getInt("praise_num"));
										}else if(score==0){
											down_icon.setText(getResources().getString(R.string.icon_detail_down_unselected));
											down_icon.setTextColor(getResources().getColor(R.color.black));
											down_text.setText(""+info.getInt("degrade_num"));
										}
										// Resetting to -1 lets the next click on either side send
										// a new praise request.
										mNewsInfo.setMy_praise_record(-1);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
		}	
	}
	private void getCommentList() {
		// Asks for page 1 with up to 500 comments and asc=0 in a single request; comments beyond
		// that page are not loaded.
		String url = Config.SERVER_SLAVE + "score/get_history_comment?accesstoken=" + Config.access_token + "&id=" + news_id + "&deleteflag=2&pageidx=1&pagenum=500&asc=0";
		JSONApiHelper.callJSONAPI(MobileApplication.sApp, CallbackType.ForceUpdate, url, null, new StringResponseListener() {
			@Override
			public void onResponse(String content) {
				if (content != null) {
					LogUtils.i(TAG, "getComments," + content);
					Gson gson = new GsonBuilder().create();
					List<CommentChild> firstCommentList = new ArrayList<CommentChild>();// 一级回复
					List<CommentChild> secondCommentList = new ArrayList<CommentChild>();// 二级回复
					List<CommentChild> threeCommentList = new ArrayList<CommentChild>(); // 三级回复
					// Stored in the shared response field; its total is read below for the input
					// hint.
					response = gson.fromJson(content, CommentListObject.class);
					if (response.getComment_list() != null) {
						for (CommentListItem item : response.getComment_list()) {
							CommentChild child = new CommentChild();
							child.setCommentInfo(item);
							// The level comes from the quote string. Empty means top level, one
							// "|" part means second level and two parts mean third level; for
							// example "12" is second level and "34|12" is third. split takes a
							// regex, hence the escaped pipe, and drops trailing empty parts, so
							// "34|" counts as one part. Three or more parts match no branch and
							// are dropped.
							if (TextUtils.isEmpty(item.getQuote_comment())) {
								firstCommentList.add(child);
								child.setParent(null);
							} else if (item.getQuote_comment().split("\\|").length == 1) {
								secondCommentList.add(child);
							} else if (item.getQuote_comment().split("\\|").length == 2) {
								threeCommentList.add(child);
							}
						}
						// Third-level items are attached before second-level items are linked to
						// their parents. The order does not change the result, because each
						// second-level child keeps its own children list. A child is linked to the
						// parent whose id equals the first part of its quote string.
						for (CommentChild threeChild : threeCommentList) {
							for (CommentChild secondChild : secondCommentList) {
								// Items with no match are never shown.
								if (threeChild.getCommentInfo().getQuote_comment().split("\\|")[0].equals("" + secondChild.getCommentInfo().getComment_id())) {
									if (secondChild.getChildren() == null) {
										secondChild.setChildren(new ArrayList<CommentChild>());
									}
									secondChild.getChildren().add(threeChild);
									threeChild.setParent(secondChild);
									// Stops at the first match, so each child is attached to at
									// most one parent.
									break;
								}
							}
						}
						for (CommentChild secondChild : secondCommentList) {
							for (CommentChild firstChild : firstCommentList) {
								if (secondChild.getCommentInfo().getQuote_comment().split("\\|")[0].equals("" + firstChild.getCommentInfo().getComment_id())) {
									if (firstChild.getChildren() == null) {
										firstChild.setChildren(new ArrayList<CommentChild>());
									}
									firstChild.getChildren().add(secondChild);
									secondChild.setParent(firstChild);
									break;
								}
							}
						}
						// Only top-level comments become adapter rows; deeper levels are drawn
						// inside each row by showReplyData.
						commentAdapter.setList(firstCommentList);
						TextView iput_comment = (TextView) findViewById(R.id.input_comment);
						// The hint is total plus one; for example, a total of 7 shows "发表第8条评论".
						// It is updated only when comment_list is non-null.
						iput_comment.setText("发表第"+(response.getTotal()+1)+"条评论");
					}
				}
			}
		});
	}

	/**
	 * Requests three recommendations. Every image size is 246x138, except chnlsize, which joins
	 * Config.CHANNEL_POSTER_SIZE and 246x138 with a "|". Only the first list from the response is
	 * shown. When the recommend list is null, the adapter stays empty and only the header is
	 * visible.
	 */
	void getRecommend(String id) {
		String url = Config.SERVER_SLAVE + "recommend/get_recommend_by_id";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("id", id);
		params.put("num", "3");// 推荐数量
		// 图片尺寸最大尺寸
		params.put("sdsize", "246x138");
		params.put("hdsize", "246x138");
		params.put("vodsize", "246x138");
		params.put("chnlsize", Config.CHANNEL_POSTER_SIZE + "|246x138");
		params.put("appsize", "246x138");
		params.put("livesize", "246x138");
		params.put("musicsize", "246x138");
		JSONApiHelper.callJSONAPI(this, CallbackType.ForceUpdate, url, params,
				new StringResponseListener() {
					@Override
					public void onResponse(String content) {
						if (content != null) {
							Gson gson = new GsonBuilder().create();
							RecommendData response = gson.fromJson(content, RecommendData.class);
							if(response.getRecommendList() == null){
								return;
							}
							recommendAdapter.setList(response.getListByIndex(0));
						}
					}
				});
	}
	void showWriteComments(){
		TextView icon=(TextView)findViewById(R.id.input_icon);
		Icon.applyTypeface(icon);
		inputView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Passes null as the quoted comment id, so the popup posts at the top level.
				// commentListener then reloads the list after a successful post.
				CommentPopupWindow mComment = new CommentPopupWindow(ReadNewsActivity.this,
						news_id,null, commentListener);
				mComment.showAtLocation((View) findViewById(R.id.readNewsViews), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
			}
		});
	}
	class RecommendAdapter extends ArrayAdapter<RecommendData.RecommendInfo> {

		public RecommendAdapter(Context context,List<RecommendData.RecommendInfo> objects) {
			super(context, 0, objects);
		}
		/**
		 * Replaces the whole contents and refreshes; CommentAdapter.setList does the same for
		 * comments.
		 */
		public void setList(List<RecommendData.RecommendInfo> objects) {
			clear();
			addAll(objects);
			notifyDataSetChanged();
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final RecommendData.RecommendInfo currentElement = this.getItem(position);
			MyView myView;
			// The holder is stored as the view's tag, so a recycled row skips the findViewById
			// lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_news1, parent, false);
				myView = new MyView();
				myView.poster = (ImageView) convertView.findViewById(R.id.img);
				myView.name = (TextView) convertView.findViewById(R.id.name);
				myView.source = (TextView) convertView.findViewById(R.id.source);
				myView.comment_count = (TextView) convertView.findViewById(R.id.comment_count);
				convertView.setTag(myView);
			} else {
				myView = (MyView) convertView.getTag();
			}
			if(currentElement.getPoster_list().getPostUrl() != null){
				SharedImageFetcher.getSharedFetcher(myView.poster.getContext()).loadImage(currentElement.getPoster_list().getPostUrl(), myView.poster);
			}
			myView.name.setText(currentElement.getName());
			myView.source.setText(currentElement.getSource()+"    "+getShowTime(currentElement.getRelease_time()));
			myView.comment_count.setText(currentElement.getComment_num()+"评论");
			// Reads the same view records that getNewsData writes. Items without a record use
			// color_1 and viewed items use color_8.
			DataViewInfo mInfo = dbHelper.getInstance(ReadNewsActivity.this).getDataViewByName(DataType.DataNews, "" + Config.user_id, currentElement.getId());
			if (mInfo == null) {
				myView.name.setTextColor(getResources().getColor(R.color.color_1));
			} else {
				myView.name.setTextColor(getResources().getColor(R.color.color_8));
			}
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Types 8 and 3 open this activity again for the recommended news id. Every
					// other type opens VideoView_Movie with the series id and type 3.
					if (currentElement.getType() == 8 || currentElement.getType() == 3) {
						Intent intent = new Intent(ReadNewsActivity.this, ReadNewsActivity.class);
						intent.putExtra(ReadNewsActivity.PARAM_NEWS_ID, currentElement.getId());
						startActivity(intent);
					} else {
						Intent intent = new Intent(ReadNewsActivity.this, VideoView_Movie.class);
						intent.putExtra("series_id", currentElement.getSeries_id());
						intent.putExtra("type", 3);
						startActivity(intent);
					}
				}
			});
			return convertView;
		}
		class MyView {
			TextView name,source,play_icon,comment_count;
			ImageView poster;
		}
	}
	class CommentAdapter extends ArrayAdapter<CommentChild> {

		public CommentAdapter(Context context,List<CommentChild> objects) {
			super(context, 0, objects);
		}

		public void setList(List<CommentChild> objects) {
			clear();
			addAll(objects);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is one top-level comment. Its replies are added as child views inside
			// commentView, not as separate list rows.
			MyView myView;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_comment, parent, false);
				myView = new MyView();
				myView.linear=(LinearLayout) convertView.findViewById(R.id.linear);
				myView.comment_read_img = (RoundImageView) convertView.findViewById(R.id.comment_read_img);
				myView.comment_read_content = (TextView) convertView.findViewById(R.id.comment_read_content);
				myView.comment_read_label = (TextView) convertView.findViewById(R.id.comment_read_label);
				myView.comment_date = (TextView) convertView.findViewById(R.id.comment_date);
				myView.replyicon=(TextView) convertView.findViewById(R.id.reply_icon);
				Icon.applyTypeface(myView.replyicon);
				myView.commentView = (LinearLayout) convertView.findViewById(R.id.commentView);
				myView.linear_content = (LinearLayout) convertView.findViewById(R.id.linear_content);
				myView.btn_show=(TextView) convertView.findViewById(R.id.btn_show);
				myView.linear.setBackgroundColor(Color.WHITE);
				convertView.setTag(myView);
			} else {
				myView = (MyView) convertView.getTag();
			}
			final CommentChild currentItem = this.getItem(position);
			myView.comment_read_content.setText(currentItem.getCommentInfo().getComment());
			if(!TextUtils.isEmpty(currentItem.getCommentInfo().getNick_name())){
				myView.comment_read_label.setText(currentItem.getCommentInfo().getNick_name());
			}
			myView.comment_date.setText(TimeHelper.getRelativeTimeString(currentItem.getCommentInfo().getTime()));
			if(!TextUtils.isEmpty(currentItem.getCommentInfo().getIcon_url().getIcon_140())){
				SharedImageFetcher.getSharedFetcher(myView.comment_read_img.getContext()).loadImage(currentItem.getCommentInfo().getIcon_url().getIcon_140(), myView.comment_read_img);
			}
			final MyView view = myView;
			// Always starts collapsed. Expansion is not remembered, so a rebound or recycled row
			// is collapsed again.
			showReplyData(view,currentItem,false);
			// Counts second- and third-level replies together, and the button appears only above
			// three. For example, two replies with two sub-replies each give 6, shown as
			// "查看全部回复(6)".
			int childSize=getCommentChildCount(currentItem);
			if (currentItem.getChildren()!=null&&childSize>3) {
				myView.btn_show.setVisibility(View.VISIBLE);
				myView.btn_show.setText("查看全部回复("+childSize+")");
			}else {
				myView.btn_show.setVisibility(View.GONE);
			}
			myView.btn_show.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Rebuilds this row's replies with no limit and hides the button; this changes
					// only the views currently bound.
					showReplyData(view,currentItem,true);
					view.btn_show.setVisibility(View.GONE);
				}
			});
			// Tapping the top-level comment opens a popup that replies to this comment's id.
			OnClickListener mlistener=new OnClickListener() {
				@Override
				public void onClick(View v) {
					CommentPopupWindow mComment = new CommentPopupWindow(ReadNewsActivity.this,
							news_id,currentItem.getCommentInfo().getComment_id()+"", commentListener);
					mComment.showAtLocation((View) findViewById(R.id.readNewsViews), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
				}
			};
			myView.linear_content.setOnClickListener(mlistener);
			return convertView;
		}
		/**
		 * removeAllViews is needed because both recycled rows and the expand button rebuild into
		 * the same container. Rows with replies also get a 10 dp bottom padding.
		 */
		private void showReplyData(MyView view,CommentChild currentItem,boolean isShowAll) {
			if (currentItem.getChildren()!=null&&currentItem.getChildren().size()>0) {
				view.linear.setPadding(0, 0, 0, (int)Config.dp2px(10));
				view.commentView.removeAllViews();
				view.commentView.setVisibility(View.VISIBLE);
				for (final CommentChild secondChild : currentItem.getChildren()) {
					addChildView(view.commentView,secondChild,isShowAll);
				}
			}else{
				view.commentView.setVisibility(View.GONE);
				view.linear.setPadding(0, 0, 0, 0);
			}
		}
		/**
		 * Goes only two levels down, which matches the deepest level the tree builder creates.
		 */
		private int getCommentChildCount(CommentChild mItem) {
			int count=0;
			if (mItem.getChildren()==null) {
				return 0;
			}else{
				for (CommentChild secondChild : mItem.getChildren()) {
					count++;
					if (secondChild.getChildren()!=null) {
						for (CommentChild threeChild : secondChild.getChildren()) {
							count++;
						}
					}
				}
			}
			return count;
		}
		/**
		 * The collapsed limit checks the container's total child count, and each second-level
		 * reply is added before the check. Trace: replies A with a1 and a2, and B with b1, give A,
		 * a1, a2, then B, while b1 is cut off, so four views in all.
		 */
		private void addChildView(LinearLayout commentView,final CommentChild mItem,boolean isShowAll) {
			if (mItem==null) {
				return;
			}
			addViews(commentView, mItem,true);
			if((mItem.getChildren()!=null&&mItem.getChildren().size()>0)){
				for (final CommentChild tempChild : mItem.getChildren()) {
					if (!isShowAll&&commentView.getChildCount()>=3) {
						break;
					}
					addViews(commentView, tempChild,false);
					if (!isShowAll&&commentView.getChildCount()>=3) {
						break;
					}
				}
			}
		}
		/**
		 * When canReply is true (second level), the view is tappable to reply and the reply labels
		 * are hidden. Third-level views get no reply listener and instead show the parent's
		 * nickname.
		 */
		void addViews(LinearLayout commentView,final CommentChild tempChild,boolean canReply) {
			View chiledView = LayoutInflater.from(ReadNewsActivity.this).inflate(R.layout.replycommentview, commentView, false);
			TextView replyicon=(TextView) chiledView.findViewById(R.id.reply_icon);
			Icon.applyTypeface(replyicon);
			TextView tempLabel0 = (TextView) chiledView.findViewById(R.id.reply_text1);
			final TextView tempLabel1 = (TextView) chiledView.findViewById(R.id.reply_text3);
			TextView tempLabel2 = (TextView) chiledView.findViewById(R.id.reply_text2);
			TextView tempDate=(TextView) chiledView.findViewById(R.id.reply_text4);
			final CommentListObject.CommentListItem item = tempChild.getCommentInfo();
			tempLabel0.setText(item.getNick_name());
			tempDate.setText(TimeHelper.getRelativeTimeString(item.getTime()));
			TextView tempLabel3 = (TextView) chiledView.findViewById(R.id.reply_content);
			tempLabel3.setText(item.getComment());
			OnClickListener mlistener=new OnClickListener() {
				@Override
				public void onClick(View v) {
					CommentPopupWindow mComment = new CommentPopupWindow(ReadNewsActivity.this,
							news_id,item.getComment_id()+"", commentListener);
					mComment.showAtLocation((View) findViewById(R.id.readNewsViews), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
				}
			};
			if(canReply){
				chiledView.findViewById(R.id.linear_content).setOnClickListener(mlistener);
				tempLabel2.setVisibility(View.GONE);
				tempLabel1.setVisibility(View.GONE);
			}else {
				replyicon.setVisibility(View.GONE);
				tempLabel2.setVisibility(View.VISIBLE);
				tempLabel1.setVisibility(View.VISIBLE);
				// Checks the parent link set during tree building; if the parent has no nickname,
				// the label keeps its layout text.
				if (tempChild.getParent() != null
						&& !TextUtils.isEmpty(tempChild.getParent().getCommentInfo().getNick_name())) {
					tempLabel1.setText(tempChild.getParent().getCommentInfo().getNick_name());
				}
			}
			commentView.addView(chiledView);
		}
		class MyView {
			TextView comment_read_content,comment_read_label,comment_date,replyicon,btn_show;
			RoundImageView comment_read_img;
			LinearLayout commentView,linear,linear_content;
		}
	}
	/**
	 * Shared by every CommentPopupWindow this activity opens. A successful post refetches the
	 * whole list, which rebuilds the tree and the hint.
	 */
	CommentPopupWindow.CommentListener commentListener=new CommentPopupWindow.CommentListener() {
		@Override
		public void onSuccess() {
			getCommentList();
		}
	};
	/**
	 * Swaps the list and the input bar for the retry control.
	 */
	void showNodata(){
		reflash.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		inputView.setVisibility(View.GONE);
	}

	public static String getShowTime(String orgTime) {
		// Input is expected to start with "yyyy-MM-dd HH:mm"; anything shorter than 16 characters,
		// or empty, shows "00:00".
		if (TextUtils.isEmpty(orgTime) || orgTime.length() < 16) {
			return "00:00";
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = sdf.parse(orgTime.substring(0, 10));
		} catch (ParseException e) {
			e.printStackTrace();
			// On a parse failure, characters 5 to 10 are returned, the MM-dd part.
			return orgTime.substring(5, 10);
		}
		// Dates earlier than TimeHelper.getUTCMillisecond(0) times 1000 show MM-dd; later ones
		// fall through to the time of day.
		if (date.getTime() < (TimeHelper.getUTCMillisecond(0) * 1000L)) {
			return orgTime.substring(5, 10);
		}
		// Takes characters 11 to 16, the hour and minute. For example, "2020-01-02 10:30:00"
		// yields "10:30".
		return orgTime.substring(11, 16);
	}
}
