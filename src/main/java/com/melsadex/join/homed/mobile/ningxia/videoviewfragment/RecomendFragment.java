/*
 * Shows a full-screen dialog with a "next" card for the item that follows the current one in its
 * series, and a row of recommended titles fetched from the server. The constructor with arguments
 * supplies the video id, play rate, label, series list and listener. If the video id is missing,
 * as after a rebuild through the no-arg constructor, the dialog closes at once and builds no view.
 * initUI fills the next card from the series list, and each onResume fetches recommendations again
 * and rebuilds the row; taps on either go to the listener's onSeriesItemClick.
 */
package com.melsadex.join.homed.mobile.ningxia.videoviewfragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.imgcache.SharedImageFetcher;
import cn.melsadex.android.util.LogUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.entity.RecommendData;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.media.SubjectInfoActivity;
import com.melsadex.join.homed.mobile.ningxia.widget.RatioImageView;

import java.util.ArrayList;
import java.util.List;

public class RecomendFragment extends DialogFragment {
	public static String TAG = RecomendFragment.class.getSimpleName();

	private MoreListener moreListener;
	private String video_id;
	private String playRate;
	private String label;
	private LinearLayout mLinearLayout;

	/**
	 * Used when the system rebuilds the dialog; it has no data then and closes at once.
	 */
	public RecomendFragment() {
	}

	/**
	 * Values are kept only in fields, not in arguments, which is why a rebuild through the no-arg
	 * constructor leaves video_id null.
	 */
	public RecomendFragment(String video_id, String playRate, String label, SeriesInfoListObject seriresInfoData, MoreListener l) {
		this.video_id = video_id;
		this.playRate = playRate;
		this.label = label;
		mSeriresInfoData = seriresInfoData;
		moreListener = l;
	}

	private View linear_next;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		int style = STYLE_NO_TITLE, theme = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
		setStyle(style, theme);
		super.onCreate(savedInstanceState);
		// With no video id there is nothing to show, so setShowsDialog(false) stops a dialog from
		// being built and dismiss removes the fragment.
		if (video_id == null) {
			setShowsDialog(false);
			dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (video_id == null) {
			return null;
		}
		View v = inflater.inflate(R.layout.frag_recomend, container, false);
		initUI(v);
		return v;
	}

	View.OnClickListener backListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	private SeriesInfoListObject mSeriresInfoData;

	private void initUI(View v) {
		ImageView back = (ImageView) v.findViewById(R.id.back);
		back.setOnClickListener(backListener);
		// getNext needs linear_next, so it is looked up first; mLinearLayout is used later, by
		// getData after onResume.
		linear_next = v.findViewById(R.id.linear_next);
		getNext(v);
		mLinearLayout = (LinearLayout) v.findViewById(R.id.mLinearLayout);

	}

	// shows the item following the current video, unless the current video is the last one
	private void getNext(View v) {
		// The next card shows only for a series of two or more items whose last item is not the
		// current video, and is hidden otherwise. Example: ids [a, b, c] with video_id b give
		// index 1, which is incremented to 2, so c is offered.
		if (mSeriresInfoData != null && mSeriresInfoData.getVideo_list() != null && mSeriresInfoData.getVideo_list().size() > 1
				&& !mSeriresInfoData.getVideo_list().get(mSeriresInfoData.getVideo_list().size() - 1).getVideo_id().equals(video_id)) {
			List<SeriesInfoListObject.SeriesInfoListItem> mList = mSeriresInfoData.getVideo_list();
			int index = 0;
			for (; index < mList.size(); ++index) {
				if (mList.get(index).getVideo_id().equals(video_id))
					break;
			}
			// Steps from the current item to the one after it; the check above rules out the last
			// item being the current one.
			index++;
			final SeriesInfoListObject.SeriesInfoListItem infoItem = mList.get(index);

			linear_next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the video id is passed, with an empty name and a null series id.
					if (moreListener != null)
						moreListener.onSeriesItemClick("", infoItem.getVideo_id(), null);
				}
			});
			// The first item's series_idx length picks the wording for the whole series: under 8
			// characters uses the 集 text, otherwise the 期 text, both in the heading and in the
			// number label.
			if (mList.get(0).getSeries_idx().length() < 8) {
				((TextView) v.findViewById(R.id.text_next)).setText("下一集");
				ImageView poster = (ImageView) v.findViewById(R.id.recommend_img);
				// The poster comes from the item's own poster list when it has a URL, or else from
				// the series object looked up by the item's id; with neither, the image is left
				// unset.
				if (infoItem.getVideo_poster_list() != null && !TextUtils.isEmpty(infoItem.getVideo_poster_list().getPostUrl())) {
					SharedImageFetcher.getSharedFetcher(poster.getContext()).loadImage(infoItem.getVideo_poster_list().getPostUrl(), poster);
				} else if (!TextUtils.isEmpty(mSeriresInfoData.getPostUrl(infoItem.getVideo_id()))) {
					SharedImageFetcher.getSharedFetcher(poster.getContext()).loadImage(mSeriresInfoData.getPostUrl(infoItem.getVideo_id()), poster);
				}
				((TextView) v.findViewById(R.id.recommend_epizode)).setText("第" + infoItem.getShowEvent_idx() + "集");
				((TextView) v.findViewById(R.id.recommend_name)).setText(infoItem.getVideo_name());
			} else {
				((TextView) v.findViewById(R.id.text_next)).setText("上一期");
				ImageView poster = (ImageView) v.findViewById(R.id.recommend_img);
				if (infoItem.getVideo_poster_list() != null && !TextUtils.isEmpty(infoItem.getVideo_poster_list().getPostUrl())) {
					SharedImageFetcher.getSharedFetcher(poster.getContext()).loadImage(infoItem.getVideo_poster_list().getPostUrl(), poster);
				} else if (!TextUtils.isEmpty(mSeriresInfoData.getPostUrl(infoItem.getVideo_id()))) {
					SharedImageFetcher.getSharedFetcher(poster.getContext()).loadImage(mSeriresInfoData.getPostUrl(infoItem.getVideo_id()), poster);
				}
				((TextView) v.findViewById(R.id.recommend_epizode)).setText("第" + infoItem.getShowEvent_idx() + "期");
				((TextView) v.findViewById(R.id.recommend_name)).setText(infoItem.getVideo_name());
			}

		} else {
			linear_next.setVisibility(View.GONE);
		}

	}

	private void getData() {
		// Asks for 24 recommendations for video_id, with every poster size set to 246x138;
		// ForceUpdate is the callback mode passed to the cache helper.
		String url = Config.SERVER_SLAVE + "recommend/get_recommend_by_id";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("id", video_id);
		params.put("num", "24");
		params.put("sdsize", "246x138");
		params.put("hdsize", "246x138");
		params.put("vodsize", "246x138");
		params.put("chnlsize", Config.CHANNEL_POSTER_SIZE + "|246x138");
		params.put("appsize", "246x138");
		params.put("livesize", "246x138");
		params.put("musicsize", "246x138");
		params.put("option", "1");
		JSONApiHelper.callJSONAPI(getActivity(), JSONApiHelper.CallbackType.ForceUpdate, url,
				params, new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String content) {
						// The response may arrive after the fragment has left its activity, so it
						// is dropped when getActivity() is null, and also when the content is
						// null.
						if (content != null && getActivity() != null) {
							Gson gson = new GsonBuilder().create();
							RecommendData response = gson.fromJson(content,
									RecommendData.class);
							// Only the first list of the response is shown; a null or empty list
							// leaves the current row as it is.
							List<RecommendData.RecommendInfo> mRecommendInfos = response
									.getListByIndex(0);
							if (mRecommendInfos != null
									&& mRecommendInfos.size() > 0) {
								// One listener serves all cards: each card carries its
								// RecommendInfo as a tag, which onClick reads back. Unlike the
								// click in PAdapter, this path does not dismiss the dialog.
								View.OnClickListener listener = new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										RecommendData.RecommendInfo item = (RecommendData.RecommendInfo) v
												.getTag();
										String seriesid = item.getSeries_id();
										String id = item.getId();
										if (moreListener != null)
											moreListener.onSeriesItemClick(
												item.getName(), id, seriesid);
										LogUtils.e("RecommendFragment----------you click："
												+ item.getSeries_id()
												+ "  "
												+ item.getId()
												+ "  "
												+ item.getName());
									}
								};
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										(int) Config.dp2px(151),
										(int) Config.dp2px(110));
								// getData runs on every onResume, so the old cards are cleared
								// before new ones are added, which keeps them from piling up.
								mLinearLayout.removeAllViews();
								for (int i = 0; i < mRecommendInfos.size(); i++) {
									LinearLayout view = (LinearLayout) LayoutInflater
											.from(getActivity()).inflate(
													R.layout.grid_item_vod,
													mLinearLayout, false);
									view.setLayoutParams(params);
									RatioImageView imageView = (RatioImageView) view
											.findViewById(R.id.img);
									TextView name = (TextView) view
											.findViewById(R.id.name);
									RecommendData.RecommendInfo currentElement = mRecommendInfos
											.get(i);
									// Type 2 items hide the episode label; any other type gets the
									// 集 or 期 wording, chosen as in getNext but by the item's own
									// series_idx length.
									if (currentElement.getType() == 2) {
										((TextView) view
												.findViewById(R.id.epizode))
												.setVisibility(View.GONE);
									} else {
										if (currentElement.getSeries_idx()
												.length() < 8) {
											((TextView) view
													.findViewById(R.id.epizode))
													.setText("第"
															+ currentElement
																	.getShowEvent_idx()
															+ "集");
										} else {
											((TextView) view
													.findViewById(R.id.epizode))
													.setText("第"
															+ currentElement
																	.getShowEvent_idx()
															+ "期");
										}
									}
									if (!TextUtils.isEmpty(currentElement
											.getPoster_list().getPostUrl())) {
										SharedImageFetcher.getSharedFetcher(
												imageView.getContext())
												.loadImage(
														currentElement
																.getPoster_list()
																.getPostUrl(),
														imageView);
									}

									name.setText(currentElement.getName());
									view.setTag(currentElement);
									view.setOnClickListener(listener);

									mLinearLayout.addView(view);
									// A demand action for the current video is posted once per
									// card added, with the fixed codes 29, 24 and 0.
									UserActionPoster
											.getInstance(getActivity())
											.postDemandAction(video_id,
													playRate, label, "29",
													"24", "0");
								}
							}
						}
					}
				});
	}

	/**
	 * Pager form of the card row: each page is a grid_item_vod view that serves as its own key,
	 * and taps on pages come back to this adapter's onClick.
	 */
	class PAdapter extends PagerAdapter implements View.OnClickListener {
		private List<RecommendData.RecommendInfo> recomendList = new ArrayList<RecommendData.RecommendInfo>();

		public PAdapter(List<RecommendData.RecommendInfo> list) {
			recomendList = list;
		}

		public void setItem(List<RecommendData.RecommendInfo> list) {
			recomendList = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return recomendList.size();
		}

		@Override
		public float getPageWidth(int position) {
			// Each page takes a fixed share of the pager width: 160/512 = 0.3125 while the next
			// card is visible, and 160/672 ≈ 0.238 when it is gone, so more pages fit while the
			// card is hidden.
			if (linear_next.getVisibility() == View.VISIBLE) {
				return 160.0f / 512.0f;
			} else {
				return 160.0f / 672.0f;
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so an identity comparison is enough.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(container.getContext()).inflate(R.layout.grid_item_vod,
							container, false);
			RatioImageView imageView = (RatioImageView) view.findViewById(R.id.img);
			TextView name = (TextView) view.findViewById(R.id.name);
			RecommendData.RecommendInfo currentElement = recomendList.get(position);
			ImageView subject = (ImageView) view.findViewById(R.id.subject_flag);
			// Here the episode label is set only for type 4, with the same 集/期 rule; other types
			// except 2 keep the layout's default text, and type 21 also shows the subject flag.
			if (currentElement.getType() == 2) {
				((TextView) view.findViewById(R.id.epizode)).setVisibility(View.GONE);
			} else {
				if (currentElement.getType() == 4) { 
					if (currentElement.getSeries_idx().length() < 8) {
						((TextView) view.findViewById(R.id.epizode)).setText("第"+ currentElement.getShowEvent_idx() + "集");
					} else {
						((TextView) view.findViewById(R.id.epizode)).setText("第"+ currentElement.getShowEvent_idx() + "期");
					}
				}
			}
			if (!TextUtils.isEmpty(currentElement.getPoster_list().getPostUrl())) {
				SharedImageFetcher.getSharedFetcher(imageView.getContext())
						.loadImage(currentElement.getPoster_list().getPostUrl(),
								imageView);
			}
			if (currentElement.getType() == 21) {
				subject.setVisibility(View.VISIBLE);
			} else {
				subject.setVisibility(View.GONE);
			}
			name.setText(currentElement.getName());
			view.setTag(currentElement);
			view.setOnClickListener(this);
			// The page is added at index 0 of the container and is returned as its own key.
			container.addView(view, 0);
			return view;
		}

		@Override
		public void onClick(View v) {
			RecommendData.RecommendInfo item = (RecommendData.RecommendInfo) v
					.getTag();
			// Type 21 opens SubjectInfoActivity with the item id and finishes the host activity
			// instead of calling the listener.
			if (item.getType() == 21) {
				Intent intent = new Intent(getActivity(),
						SubjectInfoActivity.class);
				intent.putExtra("id", item.getId());
				startActivity(intent);
				getActivity().finish();

			} else {
				String seriesid = item.getSeries_id();
				String id = null;
				// The id is passed only when it differs from the series id; when they are equal,
				// the listener gets a null id and only the series id.
				if (!item.getId().equals(item.getSeries_id())) {
					id = item.getId();
				}
				if (moreListener != null)
					moreListener.onSeriesItemClick(item.getName(), id, seriesid);
				// Here dismiss comes after the listener call, the reverse of the order in
				// MoreFragment.
				dismiss();
			}
		}

	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onResume() {
		LogUtils.e("RecommendFragement---------onResume");
		// Recommendations are fetched again on every resume, before super.onResume runs.
		getData();
		super.onResume();
	}
}
