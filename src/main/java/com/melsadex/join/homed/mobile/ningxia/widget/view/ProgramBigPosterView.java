/*
 * Builds one large poster card for a single program item and sends its clicks to a
 * ProgramViewListener. createView inflates the layout hidden, and initView runs on each setData to
 * load the poster, set the corner badges and pick the caption and subtitle from the item's type.
 * The caption comes from getShowDes, which branches on mCurrentType, so setmCurrentType should run
 * before data arrives. Clicks pass the same mCurrentType and the current item to the listener.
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
import com.melsadex.join.homed.entity.ProgramListObject.ProgramListItem;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.helper.TimeHelper;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.widget.RatioImageView;
import com.melsadex.join.homed.utils.IconUtils;

public class ProgramBigPosterView implements View.OnClickListener {

	private static String TAG = ProgramBigPosterView.class.getSimpleName();
	private Context mContext;
	/**
	 * Chooses which caption getShowDes builds and is passed back to the listener on click; it is
	 * never set by a constructor.
	 */
	private TypeListObject.TypeChildren mCurrentType;
	private ProgramListItem programListItem;
	private RatioImageView imageView;
	private TextView name;
	private ImageView icon;
	private TextView source;
	private TextView title;
	private TextView posttext;
	private ProgressBar progressBar;
	private ProgramViewListener listener;
	private View mView;
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private int contentType;
	private TextView vip_text;//     角标 左上角
	private ImageView playback_corner;// 回看角标 右下角
	private ViewGroup root;
	private ImageView subject;

	public void setListener(ProgramViewListener listener) {
		this.listener = listener;
	}

	public TypeListObject.TypeChildren getmCurrentType() {
		return mCurrentType;
	}

	public void setmCurrentType(TypeListObject.TypeChildren mCurrentType) {
		this.mCurrentType = mCurrentType;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public ProgramBigPosterView(Context context, ViewGroup root, ProgramListItem programListItem) {
		super();
		mContext = context;
		this.programListItem = programListItem;
		this.root = root;
	}

	public ProgramBigPosterView(Context context, ViewGroup root) {
		super();
		mContext = context;
		this.root = root;
	}
	/**
	 * 创建view
	 */
	public View createView() {
		// The root is passed only for layout params and the view is not attached (false), so the
		// caller must add the returned view itself.
		mView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_recommend_big, root, false);
		mView.findViewById(R.id.img).setVisibility(View.GONE);
		// The card stays GONE until initView receives a non-null item, so one built with a null
		// item is invisible until setData.
		mView.setVisibility(View.GONE);
		initView();
		return mView;
	}

	public void setData(ProgramListItem programListItem) {
		this.programListItem = programListItem;
		initView();
	}

	private void initView() {
		// With no item the view keeps its previous state and gets no click listener or tag.
		if (programListItem == null)
			return;
		mView.setVisibility(View.VISIBLE);
		imageView = (RatioImageView) mView.findViewById(R.id.img);
		imageView.setVisibility(View.VISIBLE);
		source = (TextView) mView.findViewById(R.id.program_source);
		vip_text = (TextView) mView.findViewById(R.id.vip_text);
		playback_corner = (ImageView) mView.findViewById(R.id.playback_corner);
		// An is_purchased of 0 shows the VIP badge and always hides the playback corner. Otherwise
		// the corner shows when isAddLookbackCorner is true or the type is 4.
		if (programListItem.getIs_purchased() == 0) {
			if (programListItem.getType() == 1) {
				// Type 1 items lift the badge by a 2dp bottom margin; the changed params stay on
				// this view for later setData calls.
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) vip_text.getLayoutParams();
				params.bottomMargin = (int) Config.dp2px(2f);
				vip_text.setLayoutParams(params);
			}
			vip_text.setVisibility(View.VISIBLE);
			playback_corner.setVisibility(View.GONE);
		} else {
			vip_text.setVisibility(View.GONE);
			if (programListItem.isAddLookbackCorner() || programListItem.getType() == 4) {
				playback_corner.setVisibility(View.VISIBLE);
			} else {
				playback_corner.setVisibility(View.GONE);
			}
		}
		// Type 1 uses the realtime poster URL with DiskCacheStrategy.NONE, so the image is fetched
		// again on each load. It prefers the TOP_POSTER_SIZE URL and falls back to
		// getRealtimePostUrl when that one is empty.
		if (programListItem.getType() == 1) {//top
			//无缓存
			if (programListItem.getPoster_list() != null && !TextUtils.isEmpty(programListItem.getPoster_list().getRealtimePostUrlBySize(Config.TOP_POSTER_SIZE))) {
				Glide.with(mContext).load(programListItem.getPoster_list().getRealtimePostUrlBySize(Config.TOP_POSTER_SIZE)).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
			} else if (programListItem.getPoster_list() != null) {
				Glide.with(mContext).load(programListItem.getPoster_list().getRealtimePostUrl()).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
			}
		} else {
			// Like type 1, this branch loads nothing when getPoster_list is null.
			if (programListItem.getPoster_list() != null && programListItem.getPoster_list().getPostUrlBySize(Config.TOP_POSTER_SIZE) != null) {
				Glide.with(mContext).load(programListItem.getPoster_list().getPostUrlBySize(Config.TOP_POSTER_SIZE)).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
			} else if (programListItem.getPoster_list() != null) {
				Glide.with(mContext).load(programListItem.getPoster_list().getPostUrl()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
			}
		}
		posttext = (TextView) mView.findViewById(R.id.textview_poster);
		name = (TextView) mView.findViewById(R.id.name);
		title = (TextView) mView.findViewById(R.id.title);
		icon = (ImageView) mView.findViewById(R.id.icon);
		posttext.setText(getShowDes(programListItem));
		posttext.setVisibility(View.VISIBLE);
		subject = (ImageView) mView.findViewById(R.id.subject_flag);
		progressBar = (ProgressBar) mView.findViewById(R.id.progress);
		icon.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		// The icon is tinted with the current theme color even though it is hidden just above and
		// in both type branches below.
		icon.setColorFilter(mContext.getResources().getColor(Config.currentThemeColorId));
		source.setVisibility(View.VISIBLE);
		IconUtils.getInstance().applyIcon(source, programListItem.getSource());
		name.setText(programListItem.getName());

		name.setVisibility(View.VISIBLE);
		if (programListItem.getType() == 2 || programListItem.getType() == 4 || programListItem.getType() == 5) {
			posttext.setText(getShowDes(programListItem));
			posttext.setVisibility(View.VISIBLE);
		}

		// Type 1 shows a progress bar and the first pf_info name; a null or empty pf_info shows
		// the no-info text.
		if (programListItem.getType() == 1) {
			source.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(getProgress(programListItem));
			name.setText(programListItem.getName());
			// INVISIBLE rather than GONE keeps the caption's space in the layout for type 1.
			posttext.setVisibility(View.INVISIBLE);
			if (programListItem.getPf_info() != null && programListItem.getPf_info().size() > 0) {
				title.setText(programListItem.getPf_info().get(0).getName());
			} else {
				title.setText("无节目信息");
			}
		} else {
			icon.setVisibility(View.GONE);
			source.setVisibility(View.GONE);
			title.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(programListItem.getDesc())) {
				title.setText("暂无节目描述");
			} else {
				title.setText(programListItem.getDesc());
			}
		}
		// 专题
		if (programListItem.getType() == 21) {
			posttext.setVisibility(View.GONE);
			subject.setVisibility(View.VISIBLE);
		}
		else {
			subject.setVisibility(View.GONE);
		}

		// An empty caption, for example from an unmatched content type, is collapsed so it takes
		// no space.
		if (posttext.getVisibility()==View.VISIBLE&&TextUtils.isEmpty(posttext.getText().toString())) {
			posttext.setVisibility(View.GONE);
		}

		// Stores the item as the view's tag so code holding only the view can read it.
		mView.setTag(programListItem);
		mView.setOnClickListener(this);
	}

	/**
	 * Builds the caption for an item from mCurrentType. For example, under LABEL_VOD a score of 85
	 * becomes "8.5", because the score is divided by 10. Type 21 and any unmatched label return an
	 * empty string.
	 */
	public String getShowDes(ProgramListItem currentElement) {

		if (currentElement.getType() == 21) {
			return "";
		}
		if (CommonHelper.equalContentType(mCurrentType, Config.LABEL_VOD)) {
			return currentElement.getScore() / 10f + "";
		} else if (CommonHelper.equalContentType(mCurrentType, Config.LABEL_SERIES)) {
			if (currentElement.getCurrent_idx() == null) {
				return "";
			}
			// A series is complete when current_idx equals series_total as text: "30" with a total
			// of 30 uses total_series, while "12" uses update_to_latest.
			if (currentElement.getCurrent_idx().equals(currentElement.getSeries_total() + "")) {
				return String.format(mContext.getResources().getString(R.string.total_series), currentElement.getShowCurrent_idx());
			} else {
				return String.format(mContext.getResources().getString(R.string.update_to_latest), currentElement.getShowCurrent_idx());
			}

		} else if (CommonHelper.equalContentType(mCurrentType, Config.LABEL_JIAOYU) || CommonHelper.equalContentType(mCurrentType, Config.LABEL_ZONGYI)) {
			if (currentElement.getCurrent_idx() == null) {
				return "";
			}
			// Indexes shorter than 8 characters are shown as "更新至第" plus the episode. Longer ones
			// are formatted by CommonHelper.formatEvent_idx and suffixed with "期".
			if (currentElement.getCurrent_idx().length() < 8) {
				return "更新至第" + currentElement.getShowCurrent_idx();
			}
			return CommonHelper.formatEvent_idx(currentElement.getCurrent_idx()) + "期";
		} else if (CommonHelper.equalContentType(mCurrentType, Config.LABEL_MUSIC)) {
			// 音乐类用时长表示
			if (currentElement.getDuration() < 3600) {
				return TimeHelper.getTimeFromSecond(currentElement.getDuration());
			} else {
				return TimeHelper.getHourFromSecond(currentElement.getDuration());
			}
		} else if (CommonHelper.equalContentType(mCurrentType, Config.LABEL_SPORT)) {
			if (currentElement.getCurrent_idx() == null) {
				return "";
			}

			// Sport items show the update text for type 4, or for type 2 with more than one
			// episode and a non-empty index. All others fall through to the duration format.
			if (currentElement.getType() == 4) {
				return "更新至第" + currentElement.getShowCurrent_idx();
			} else if (currentElement.getType() == 2 && currentElement.getSeries_total() > 1 && !TextUtils.isEmpty(currentElement.getCurrent_idx())) {
				return "更新至第" + currentElement.getShowCurrent_idx();
			}
			if (currentElement.getDuration() < 3600) {
				return TimeHelper.getTimeFromSecond(currentElement.getDuration());
			} else {
				return TimeHelper.getHourFromSecond(currentElement.getDuration());
			}
		}

		return "";
	}

	/**
	 * Splits the text at its first '.': the integer part gets text_style_1 and the dot plus
	 * fraction get text_style_2. For "8.5" that gives 0..1 and 1..3. Text without a dot is left
	 * unchanged.
	 */
	private void formatScoreString(TextView tv) {
		String label = tv.getText().toString();
		int position = label.indexOf('.');
		if (position == -1)
			return;

		SpannableString span = new SpannableString(label);
		span.setSpan(new TextAppearanceSpan(mContext, R.style.text_style_1), 0, position, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new TextAppearanceSpan(mContext, R.style.text_style_2), position, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(span, TextView.BufferType.SPANNABLE);
	}

	/**
	 * Returns the elapsed percentage of the first pf_info entry. For example, with start 1000, end
	 * 4600 and now 2800, (1800*100)/3600 gives 50. Multiplying before dividing keeps the integer
	 * result precise. Before the start or after the end, the value falls below 0 or above 100.
	 */
	private int getProgress(ProgramListItem item) {
		if (item.getPf_info() == null || item.getPf_info().size() == 0) {
			return 0;
		}
		long len = item.getPf_info().get(0).getEnd_time() - item.getPf_info().get(0).getStart_time();
		int realtime = (int) ((TimeHelper.getUTCtime() - item.getPf_info().get(0).getStart_time()) * 100 / len);
		return realtime;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onItemClickListener(mCurrentType, programListItem, null);
		}
	}
}
