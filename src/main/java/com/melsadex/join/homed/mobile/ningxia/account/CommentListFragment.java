/*
 * Shows a two-level-deep tree of comments for one item and lets the user reply to the item or to
 * any comment. The item id arrives through the fragment arguments, and every resume reloads the
 * flat comment list from the server. The list is rebuilt into top-level comments, second-level
 * replies and third-level replies by parsing each comment's quote field. Only the top-level
 * comments go to the adapter, whose rows draw the nested replies inline. A successful post through
 * the popup reloads the list through the shared listener.
 */
package com.melsadex.join.homed.mobile.ningxia.account;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.imgcache.SharedImageFetcher;
import cn.melsadex.android.util.LogUtils;
import cn.melsadex.android.widget.ArrayAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.CommentChild;
import com.melsadex.join.homed.entity.CommentListObject;
import com.melsadex.join.homed.helper.TimeHelper;
import com.melsadex.join.homed.mobile.ningxia.BaseFragment;
import com.melsadex.join.homed.mobile.ningxia.CommentPopupWindow;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;
import com.melsadex.join.homed.mobile.ningxia.widget.RoundImageView;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The id, the adapter and the last parsed response are shared between the load callback, the
 * write-comment click handler and the adapter rows.
 */
public class CommentListFragment extends BaseFragment {
	public final String TAG = CommentListFragment.class.getSimpleName();
	ListView mListView;
	TextView text_comment, reflash;
	private View inputView;
	String id;
	CommentAdapter adapter;
	CommentListObject response;

	/**
	 * Use this factory so that onCreateView finds the "id" argument it reads without a null check.
	 */
	public static CommentListFragment createFragment(String id) {
		CommentListFragment fragment = new CommentListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		id = getArguments().getString("id");
		View view = inflater.inflate(R.layout.activity_readnews, container, false);
		initUI(view);
		return view;
	}

	/** 初始化UI */
	private void initUI(View view) {
		mListView = (ListView) view.findViewById(R.id.listView);
		adapter = new CommentAdapter(getActivity(), new ArrayList<CommentChild>());
		mListView.setAdapter(adapter);
		ImageView back = (ImageView) view.findViewById(R.id.title_back);
		((TextView) view.findViewById(R.id.title_text)).setText("热门跟帖");
		TextView right = ((TextView) view.findViewById(R.id.title_right));
		right.setVisibility(View.INVISIBLE);
		reflash = (TextView) view.findViewById(R.id.reflash);
		inputView = view.findViewById(R.id.popview_comment);
		// This must run after inputView is assigned, because showWriteComments sets its click
		// listener.
		showWriteComments(view);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});

	}

	@Override
	public void onResume() {
		// The list is reloaded on every resume, so returning to the screen always shows fresh
		// data.
		getCommentList();
		super.onResume();
	}

	// 获取评论列表
	private void getCommentList() {
		// Paging and sort values are fixed in the query, so one request is meant to return the
		// whole list shown here.
		String url = Config.SERVER_SLAVE + "score/get_history_comment?accesstoken=" + Config.access_token + "&id=" + id
				+ "&deleteflag=2&pageidx=1&pagenum=500&asc=0";

		JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.ForceUpdate, url, null,
				new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String content) {
						if (content != null) {
							LogUtils.i(TAG, "getComments," + content);
							Gson gson = new GsonBuilder().create();
							List<CommentChild> firstCommentList = new ArrayList<CommentChild>();
							List<CommentChild> secondCommentList = new ArrayList<CommentChild>();
							List<CommentChild> threeCommentList = new ArrayList<CommentChild>();

							// The response is kept in a field so the write-comment click can read
							// the total later.
							response = gson.fromJson(content, CommentListObject.class);
							// 没有评论
							if (response.getComment_list() == null) {
								showNodata();
								return;
							}

							// Nesting depth comes from the number of "|"-separated ids in the
							// quote field: none means top level, one means a reply to that id, two
							// means a reply whose first id is its direct parent. For example "12"
							// gives a second-level reply to comment 12, and "34|12" gives a
							// third-level reply to comment 34. Items with more ids are left out of
							// every list and are never shown.
							for (CommentListObject.CommentListItem item : response.getComment_list()) {
								CommentChild child = new CommentChild();
								child.setCommentInfo(item);
								// 一级评论没有引用评论ID
								if (TextUtils.isEmpty(item.getQuote_comment())) {
									firstCommentList.add(child);
									child.setParent(null);

								} else if (item.getQuote_comment().split("\\|").length == 1) {
									secondCommentList.add(child);
								} else if (item.getQuote_comment().split("\\|").length == 2) {
									threeCommentList.add(child);
								}
							}

							// Each third-level reply is attached to the first second-level reply
							// whose id equals the first segment of its quote. A reply with no
							// match stays detached and does not appear.
							for (CommentChild three : threeCommentList) {
								for (CommentChild second : secondCommentList) {
									if (three.getCommentInfo().getQuote_comment().split("\\|")[0]
											.equals(second.getCommentInfo().getComment_id() + "")) {
										if (second.getChildren() == null) {
											second.setChildren(new ArrayList<CommentChild>());
										}
										second.getChildren().add(three);
										three.setParent(second);
										break;
									}
								}
							}

							// Second-level replies are attached to top-level comments the same
							// way. Only top-level comments reach the adapter, so unmatched
							// second-level replies and their own replies are not shown.
							for (CommentChild second : secondCommentList) {
								for (CommentChild first : firstCommentList) {
									if (second.getCommentInfo().getQuote_comment().split("\\|")[0]
											.equals(first.getCommentInfo().getComment_id() + "")) {
										if (first.getChildren() == null) {
											first.setChildren(new ArrayList<CommentChild>());
										}
										first.getChildren().add(second);
										second.setParent(first);
										break;
									}
								}
							}
							adapter.setList(firstCommentList);
							reflash.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
							inputView.setVisibility(View.VISIBLE);
							// The prompt invites the next comment number; for example, a total of
							// 7 produces "发表第8条评论".
							text_comment.setText("发表第" + (response.getTotal() + 1) + "条评论");
						} else {
							showNodata();
						}
					}
				});
	}

	/** 写跟帖 */
	void showWriteComments(View view) {
		TextView icon = (TextView) view.findViewById(R.id.input_icon);
		Icon.applyTypeface(icon);
		text_comment = (TextView) view.findViewById(R.id.input_comment);
		inputView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int len = 0;
				if (response != null) {
					len = response.getTotal() + 1;
				}
				// A null quote id means the new comment is top level, unlike the row listeners,
				// which pass the comment being replied to.
				CommentPopupWindow popupWindow = new CommentPopupWindow(getActivity(), id, null, commentListener);
				popupWindow.showAtLocation((View) getActivity().findViewById(R.id.readNewsViews),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			}
		});
	}

	/**
	 * Used both for a null response and for a response without a comment list. It hides the list
	 * and input bar and leaves the refresh view visible.
	 */
	void showNodata() {
		reflash.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		inputView.setVisibility(View.GONE);
		text_comment.setHint("发表第1条评论");
	}

	/**
	 * Shared by every popup this fragment opens, so any successful post triggers a full reload.
	 */
	CommentPopupWindow.CommentListener commentListener = new CommentPopupWindow.CommentListener() {

		@Override
		public void onSuccess() {
			getCommentList();
		}
	};

	class CommentAdapter extends ArrayAdapter<CommentChild> {

		public CommentAdapter(Context context, List<CommentChild> objects) {
			super(context, 0, objects);
		}

		/**
		 * The old contents are replaced rather than appended, because each load rebuilds the whole
		 * tree.
		 */
		public void setList(List<CommentChild> objects) {
			this.clear();
			this.addAll(objects);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled through the MyView holder stored in the view tag, so every field
			// below must be set on each call, including its empty or hidden state.
			final MyView myView;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_comment, parent,
						false);
				myView = new MyView();
				myView.linear = (LinearLayout) convertView.findViewById(R.id.linear);
				myView.comment_read_img = (RoundImageView) convertView.findViewById(R.id.comment_read_img);
				myView.comment_read_content = (TextView) convertView.findViewById(R.id.comment_read_content);
				myView.comment_read_label = (TextView) convertView.findViewById(R.id.comment_read_label);
				myView.comment_date = (TextView) convertView.findViewById(R.id.comment_date);
				myView.replyicon = (TextView) convertView.findViewById(R.id.reply_icon);
				Icon.applyTypeface(myView.replyicon);
				myView.commentView = (LinearLayout) convertView.findViewById(R.id.commentView);
				myView.linear_content = (LinearLayout) convertView.findViewById(R.id.linear_content);
				myView.btn_show = (TextView) convertView.findViewById(R.id.btn_show);
				convertView.setTag(myView);
			} else {
				myView = (MyView) convertView.getTag();
			}

			final CommentChild currentItem = getItem(position);

			myView.comment_read_content.setText(currentItem.getCommentInfo().getComment());
			if (!TextUtils.isEmpty(currentItem.getCommentInfo().getNick_name())) {
				myView.comment_read_label.setText(currentItem.getCommentInfo().getNick_name());
			} else {
				myView.comment_read_label.setText("");
			}
			myView.comment_date.setText(TimeHelper.getRelativeTimeString(currentItem.getCommentInfo().getTime()));
			if (!TextUtils.isEmpty(currentItem.getCommentInfo().getIcon_url().getIcon_140())) {
				SharedImageFetcher.getSharedFetcher(myView.comment_read_img.getContext())
						.loadImage(currentItem.getCommentInfo().getIcon_url().getIcon_140(), myView.comment_read_img);
			}
			showReplyData(myView, currentItem, false);
			// The count includes second-level replies plus their own replies. For example, two
			// replies, one of which has two replies of its own, gives 4, which is above 3 and so
			// shows "查看全部回复(4)".
			int childSize = getCommentChildCount(currentItem);
			if (currentItem.getChildren() != null && childSize > 3) {
				myView.btn_show.setVisibility(View.VISIBLE);
				myView.btn_show.setText("查看全部回复(" + childSize + ")");
			} else {
				myView.btn_show.setVisibility(View.GONE);
			}
			myView.btn_show.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Redraws the same row with the limit removed; the button then hides because
					// everything is shown.
					showReplyData(myView, currentItem, true);
					myView.btn_show.setVisibility(View.GONE);
				}
			});

			View.OnClickListener mlistener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the row body replies to this top-level comment by passing its id as
					// the quote.
					CommentPopupWindow popupWindow = new CommentPopupWindow(getActivity(), id,
							currentItem.getCommentInfo().getComment_id() + "", commentListener);
					popupWindow.showAtLocation((View) getActivity().findViewById(R.id.readNewsViews),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			};
			myView.linear_content.setOnClickListener(mlistener);
			return convertView;
		}

		/**
		 * Reply views are removed first because a recycled row may still hold another comment's
		 * replies. The bottom padding is only added when there is a reply block to separate.
		 */
		private void showReplyData(MyView myView, CommentChild currentItem, boolean showAll) {
			if (currentItem.getChildren() != null && currentItem.getChildren().size() > 0) {
				myView.linear.setPadding(0, 0, 0, (int) Config.dp2px(10));
				myView.commentView.removeAllViews();
				myView.commentView.setVisibility(View.VISIBLE);
				for (CommentChild second : currentItem.getChildren()) {
					addChildView(myView.commentView, second, showAll);
				}
			} else {
				myView.commentView.setVisibility(View.GONE);
				myView.linear.setPadding(0, 0, 0, 0);
			}
		}

		/**
		 * Counts only two levels below the given comment, matching the depth the load step builds.
		 */
		private int getCommentChildCount(CommentChild mItem) {
			int count = 0;
			if (mItem.getChildren() != null) {
				for (CommentChild second : mItem.getChildren()) {
					count++;
					if (second.getChildren() != null) {
						count += second.getChildren().size();
					}
				}
			}
			return count;
		}

		/*
		 * 添加子节点
		 */
		private void addChildView(LinearLayout view, CommentChild child, boolean showAll) {
			if (child == null)
				return;
			addViews(view, child, true);

			if (child.getChildren() != null && child.getChildren().size() > 0) {
				for (CommentChild tempChild : child.getChildren()) {
					if (!showAll && view.getChildCount() >= 3)
						return;
					addViews(view, tempChild, false);
					if (showAll)
						continue;
					if (view.getChildCount() >= 3)
						return;
				}
			}
		}

		/**
		 * Holder for the views of one list row, cached in the row's tag.
		 */
		class MyView {
			LinearLayout linear;
			RoundImageView comment_read_img;
			TextView comment_read_label, comment_read_content, comment_date, replyicon, btn_show;
			LinearLayout commentView, linear_content;
		}

		/**
		 * Inflates one reply row into the given container. A replyable row answers the comment it
		 * shows and hides the two middle text views. A non-replyable row hides the reply icon and
		 * shows those views, filling one with the parent's nickname when it exists.
		 */
		void addViews(LinearLayout view, final CommentChild child, boolean canReply) {
			View v = LayoutInflater.from(getActivity()).inflate(R.layout.replycommentview, view, false);
			TextView icon = (TextView) v.findViewById(R.id.reply_icon);
			Icon.applyTypeface(icon);
			TextView text1 = (TextView) v.findViewById(R.id.reply_text1);
			TextView text3 = (TextView) v.findViewById(R.id.reply_text3);
			TextView text2 = (TextView) v.findViewById(R.id.reply_text2);
			TextView text4 = (TextView) v.findViewById(R.id.reply_text4);
			final CommentListObject.CommentListItem item = child.getCommentInfo();
			text1.setText(item.getNick_name());
			text4.setText(TimeHelper.getRelativeTimeString(item.getTime()));
			TextView text = (TextView) v.findViewById(R.id.reply_content);
			text.setText(item.getComment());
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommentPopupWindow popupWindow = new CommentPopupWindow(getActivity(), id,
							item.getComment_id() + "", commentListener);
					popupWindow.showAtLocation((View) getActivity().findViewById(R.id.readNewsViews),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

				}
			};
			if (canReply) {
				v.findViewById(R.id.linear_content).setOnClickListener(listener);
				text2.setVisibility(View.GONE);
				text3.setVisibility(View.GONE);
			} else {
				icon.setVisibility(View.GONE);
				text2.setVisibility(View.VISIBLE);
				text3.setVisibility(View.VISIBLE);
				// Top-level comments get a null parent at load time, so the parent's nickname is
				// only shown when a parent was linked.
				if (child.getParent() != null) {
					String comment = child.getParent().getCommentInfo().getNick_name();
					if (!TextUtils.isEmpty(comment)) {
						text3.setText(child.getParent().getCommentInfo().getNick_name());
					}
				}
			}
			view.addView(v);
		}
	}
}
