/*
 * Shows one recommended item as a large poster card. It loads the poster image with Glide and sets
 * badge, corner, progress and text views from the item's type and purchase state. createView
 * inflates the card and keeps it hidden until an item is set. initView, run from createView or
 * setData, fills every child view and installs the click handler. The short caption comes from
 * getShowDes and depends on the category in mCurrentType, so the category should be set before
 * data arrives.
 */
package com.melsadex.join.homed.mobile.ningxia.widget.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.RecommendData;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.helper.TimeHelper;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.widget.RatioImageView;
import com.melsadex.join.homed.utils.IconUtils;

public class RecommendBigPosterView implements View.OnClickListener {
	private static String TAG = RecommendBigPosterView.class.getSimpleName();
	private View mView;
	private ViewGroup root;
	private RecommendData.RecommendInfo recommendInfo;
	private TypeListObject.TypeChildren mCurrentType;
	private TextView source, title, name, posttext, vip_text;
	private RatioImageView imageView;
	private ImageView icon, subject, playback_corner;
	private ProgressBar progressBar;
	private RecommendViewListener listener;

	public void setListener(RecommendViewListener mClickLister) {
		this.listener = mClickLister;
	}

	public RecommendData.RecommendInfo getRecommendInfo() {
		return recommendInfo;
	}

	public void setRecommendInfo(RecommendData.RecommendInfo recommendInfo) {
		this.recommendInfo = recommendInfo;
	}

	private Context mContext;

	public TypeListObject.TypeChildren getmCurrentType() {
		return mCurrentType;
	}

	public void setmCurrentType(TypeListObject.TypeChildren mCurrentType) {
		this.mCurrentType = mCurrentType;
	}

	/**
	 * currentElement may be null; createView then leaves the card hidden until setData supplies an
	 * item.
	 */
	public RecommendBigPosterView(Context context, ViewGroup root, RecommendData.RecommendInfo currentElement) {
		this.mContext = context;
		this.recommendInfo = currentElement;
		this.root = root;
	}

	/**
	 * Stores only the context, so root and recommendInfo stay null: createView inflates with no
	 * parent and keeps the card hidden.
	 */
	public RecommendBigPosterView(Context mContext, ViewGroup root) {
		this.mContext = mContext;
	}

	public View createView() {
		mView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_recommend_big, root, false);
		View imgView = mView.findViewById(R.id.img);
		// The whole card and its image stay GONE, so an empty slot takes no space until initView
		// makes them visible.
		imgView.setVisibility(View.GONE);
		mView.setVisibility(View.GONE);
		if (recommendInfo != null) {
			initView();
		}
		return mView;
	}

	/**
	 * A null item is ignored and the last item stays shown. initView works on mView, so createView
	 * must have run first.
	 */
	public void setData(RecommendData.RecommendInfo data) {
		if (data != null) {
			this.recommendInfo = data;
			initView();
		}

	}
	private void initView() {
		mView.setVisibility(View.VISIBLE);
		imageView = (RatioImageView) mView.findViewById(R.id.img);
		imageView.setVisibility(View.VISIBLE);
		source = (TextView) mView.findViewById(R.id.program_source);
		vip_text = (TextView) mView.findViewById(R.id.vip_text);
		playback_corner = (ImageView) mView.findViewById(R.id.playback_corner);
		// 付费 、  回看
		if (recommendInfo.getIs_purchased() == 0) {
			if (recommendInfo.getType() == 1) {
				// The cast requires vip_text's parent in the layout to be a FrameLayout.
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) vip_text.getLayoutParams();
				params.bottomMargin = (int) Config.dp2px(2);
				vip_text.setLayoutParams(params);
			}
			vip_text.setVisibility(View.VISIBLE);
			playback_corner.setVisibility(View.GONE);
		} else {
			vip_text.setVisibility(View.GONE);
			if (recommendInfo.getType() == 4 || recommendInfo.isAddLookbackCorner()) {
				playback_corner.setVisibility(View.VISIBLE);
			} else {
				playback_corner.setVisibility(View.GONE);
			}
		}
		// Type 1 images use the realtime poster URLs and are not stored in Glide's disk cache.
		// Other types cache the source image. The sized URL is skipped when empty for type 1, but
		// only when null for the other types.
		if (recommendInfo.getType() == 1) {
			if (recommendInfo.getPoster_list() != null && !TextUtils.isEmpty(recommendInfo.getPoster_list().getRealtimePostUrlBySize(Config.TOP_POSTER_SIZE))) {
				Glide.with(mContext).load(recommendInfo.getPoster_list().getRealtimePostUrlBySize(Config.TOP_POSTER_SIZE)).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
			} else if (recommendInfo.getPoster_list() != null) {
				// This fallback runs only when getPoster_list() is not null.
				Glide.with(mContext).load(recommendInfo.getPoster_list().getRealtimePostUrl()).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
			}
		} else {
			if (recommendInfo.getPoster_list() != null && recommendInfo.getPoster_list().getPostUrlBySize(Config.TOP_POSTER_SIZE) != null) {
				Glide.with(mContext).load(recommendInfo.getPoster_list().getPostUrlBySize(Config.TOP_POSTER_SIZE)).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
			} else if (recommendInfo.getPoster_list() != null) {
				Glide.with(mContext).load(recommendInfo.getPoster_list().getPostUrl()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
			}
		}
		posttext = (TextView) mView.findViewById(R.id.textview_poster);
		name = (TextView) mView.findViewById(R.id.name);
		title = (TextView) mView.findViewById(R.id.title);
		icon = (ImageView) mView.findViewById(R.id.icon);
		posttext.setText(getShowDes(recommendInfo));
		posttext.setVisibility(View.VISIBLE);
		subject = (ImageView) mView.findViewById(R.id.subject_flag);
		progressBar = (ProgressBar) mView.findViewById(R.id.progress);
		icon.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		icon.setColorFilter(mContext.getResources().getColor(Config.currentThemeColorId));
		source.setVisibility(View.VISIBLE);
		IconUtils.getInstance().applyIcon(source, recommendInfo.getSource());
		name.setText(recommendInfo.getName());
		name.setVisibility(View.VISIBLE);
		if (recommendInfo.getType() == 2 || recommendInfo.getType() == 4 || recommendInfo.getType() == 5) {
			posttext.setText(getShowDes(recommendInfo));
			posttext.setVisibility(View.VISIBLE);
		}
		// Type 1 shows a progress bar and the first schedule entry's name. Its caption becomes
		// INVISIBLE rather than GONE, so it still holds its space.
		if (recommendInfo.getType() == 1) {
			source.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(getProgress(recommendInfo));
			name.setText(recommendInfo.getName());
			name.setVisibility(View.VISIBLE);
			posttext.setVisibility(View.INVISIBLE);
			title.setVisibility(View.VISIBLE);
			// A null or empty getPfInfoList() falls back to the placeholder.
			if (recommendInfo.getPfInfoList() != null && recommendInfo.getPfInfoList().size() > 0) {
				title.setText(recommendInfo.getPfInfoList().get(0).getName());
			} else {
				title.setText("无节目信息");
			}
		} else {
			// Types 8 and 9 keep the caption's space but hide its text, and the title falls back
			// to a placeholder when the description is empty.
			if (recommendInfo.getType() == 9 || recommendInfo.getType() == 8) {
				posttext.setVisibility(View.INVISIBLE);
			}
			icon.setVisibility(View.GONE);
			source.setVisibility(View.GONE);
			title.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(recommendInfo.getDesc())) {
				title.setText("暂无节目描述");
			} else {
				title.setText(recommendInfo.getDesc());
			}
		}
		// getShowDes already returns an empty caption for type 21; here the caption is removed
		// entirely and the subject flag is shown instead.
		if (recommendInfo.getType() == 21) {
			posttext.setVisibility(View.GONE);
			subject.setVisibility(View.VISIBLE);
		} else
			subject.setVisibility(View.GONE);
		// 如果简短描述为空，则不显示
		if (posttext.getVisibility() == View.VISIBLE) {
			if (TextUtils.isEmpty(posttext.getText().toString()))
				posttext.setVisibility(View.GONE);
		}
		// The item is stored as the view's tag so code holding only the view can read it back.
		mView.setTag(recommendInfo);
		// The listener field is read at click time, and the TextView argument is always null for
		// this card.
		mView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onItemClickListener(mCurrentType, recommendInfo, null);
			}
		});
	}

	/**
	 * The caption format follows the category in mCurrentType; a category that matches no label,
	 * or type 21, gives an empty string.
	 */
	public String getShowDes(RecommendData.RecommendInfo currentElement) {
		if (currentElement.getType() == 21) {
			return "";
		}
		if (CommonHelper.equalId(mCurrentType, Config.LABEL_VOD)) {
			// Score is divided by ten as a float, e.g. 85 gives "8.5".
			return "" + currentElement.getScore() / 10f;
		} else if (CommonHelper.equalId(mCurrentType, Config.LABEL_SERIES)) {
			if (TextUtils.isEmpty(currentElement.getCurrent_idx()))
				return "";
			// The two values are compared as strings, e.g. current_idx "30" with series_total 30
			// picks the total_series text; "12" picks the update_to_latest text.
			if (currentElement.getCurrent_idx().equals("" + currentElement.getSeries_total())) {
				return String.format(mContext.getResources().getString(R.string.total_series), currentElement.getShowCurrent_idx());
			} else {
				return String.format(mContext.getResources().getString(R.string.update_to_latest), currentElement.getShowCurrent_idx());
			}
		} else if (CommonHelper.equalId(mCurrentType, Config.LABEL_JIAOYU) || CommonHelper.equalId(mCurrentType, Config.LABEL_ZONGYI)) {
			if (TextUtils.isEmpty(currentElement.getCurrent_idx()))
				return "";
			// An index shorter than eight characters is shown as an episode number; anything
			// longer goes through CommonHelper.formatEvent_idx with the period suffix.
			if (currentElement.getCurrent_idx().length() < 8) {
				return "更新至第" + currentElement.getShowCurrent_idx();
			} else {
				return CommonHelper.formatEvent_idx(currentElement.getCurrent_idx()) + "期";
			}
		} else if (CommonHelper.equalId(mCurrentType, Config.LABEL_MUSIC)) {
			if (currentElement.getDuration() < 3600)
				return TimeHelper.getTimeFromSecond(currentElement.getDuration());
			else {
				return TimeHelper.getHourFromSecond(currentElement.getDuration());
			}
		} else if (CommonHelper.equalId(mCurrentType, Config.LABEL_SPORT)) {
			if (TextUtils.isEmpty(currentElement.getCurrent_idx()))
				return "";

			if (currentElement.getType() == 4) { // 系列
				if (currentElement.getCurrent_idx().length() < 8) {
					return "更新至第" + currentElement.getShowCurrent_idx();
				} else {
					return CommonHelper.formatEvent_idx(currentElement.getCurrent_idx()) + "期";
				}
			} else if (currentElement.getType() == 2 && currentElement.getSeries_total() > 1 && !TextUtils.isEmpty(currentElement.getCurrent_idx())) {
				if (currentElement.getCurrent_idx().length() == 8) {
					return CommonHelper.formatEvent_idx(currentElement.getCurrent_idx()) + "期";
				} else {
					return "更新至第" + currentElement.getShowCurrent_idx();
				}
			} else {
				// Durations under 3600 use getTimeFromSecond, and longer ones use
				// getHourFromSecond.
				if (currentElement.getDuration() < 3600)
					return TimeHelper.getTimeFromSecond(currentElement.getDuration());
				else {
					return TimeHelper.getHourFromSecond(currentElement.getDuration());
				}
			}

		} else if (CommonHelper.equalId(mCurrentType, Config.LABEL_NEWS)) {
			if (TextUtils.isEmpty(currentElement.getCurrent_idx()))
				return "";
			if (currentElement.getCurrent_idx().length() == 8) {
				return CommonHelper.formatEvent_idx(currentElement.getCurrent_idx()) + "期";
			} else {
				return "更新至第" + currentElement.getShowCurrent_idx();
			}
		} else
			return "";
	}

	/**
	 * 自定义显示2种字体大小
	 */
	private void formatScoreString(final TextView tv) {
		final String text = tv.getText().toString();
		// The text is split at the first dot, e.g. "8.5" styles "8" with text_style_1 and ".5"
		// with text_style_2; text with no dot is left unstyled.
		final int index = text.indexOf('.');
		if (index == -1)
			return;
		final SpannableString ss = new SpannableString(text);
		final TextAppearanceSpan span1 = new TextAppearanceSpan(mContext, R.style.text_style_1);
		final TextAppearanceSpan span2 = new TextAppearanceSpan(mContext, R.style.text_style_2);
		ss.setSpan(span1, 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(span2, index, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(ss, TextView.BufferType.SPANNABLE);
	}

	private int getProgress(RecommendData.RecommendInfo item) {
		// No schedule entry gives zero progress.
		if (item.getPfInfoList() == null || item.getPfInfoList().size() == 0) {
			return 0;
		}
		// The start and end strings are parsed as longs. Elapsed time over the slot length gives a
		// percentage, e.g. start 1000, end 4600 and now 2800 give 1800 * 100 / 3600 = 50.
		long time = Long.parseLong(item.getPfInfoList().get(0).getEnd_time()) - Long.parseLong(item.getPfInfoList().get(0).getStart_time());
		return (int) ((TimeHelper.getUTCtime() - Long.parseLong(item.getPfInfoList().get(0).getStart_time())) * 100 / time);
	}

	@Override
	public void onClick(View v) {
	}
}
