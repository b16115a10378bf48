/*
 * Builds one category block on a home list: a header row, an optional big poster and a grid of
 * vertical posters, each added as a view to a shared MergeAdapter. createView builds the child
 * views, and updateView then fills them from the current item list. The list is cut to a multiple
 * of three so the grid rows stay full. When the big poster is on, item 0 feeds it and the grid
 * takes the items after it. setData can replace the list at any time. The header and the poster
 * views report clicks through the same ProgramViewListener.
 */
package com.melsadex.join.homed.mobile.ningxia.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melsadex.android.widget.MergeAdapter;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.mobile.ningxia.R;

import java.util.List;

public class ProgramVerticalView extends ProgramBaseView {
	private Context mContext;
	ProgramBigPosterView bigPosterView;
	ProgramVerticalPosterModule verticalPosterModule;
	private List<ProgramListObject.ProgramListItem> recommendInfoLists;
	private ViewGroup root;
	private TypeListObject.TypeChildren mCurrentType;
	private LinearLayout header_layout;
	private ProgramViewListener listener;
	public static final int V6 = 6;
	public static final int V9 = 9;
	/**
	 * Any value other than V6 picks the nine-poster branch, so the default 9 and an unexpected
	 * value such as 12 both behave as V9.
	 */
	private int posterNumber = 9;
	/**
	 * Read when createView runs, so it must be set before then; turning it on later does nothing,
	 * because bigPosterView is never built.
	 */
	private boolean hasBigPoster = false;

	public ProgramViewListener getListener() {
		return listener;
	}

	public void setListener(ProgramViewListener listener) {
		this.listener = listener;
	}

	public List<ProgramListObject.ProgramListItem> getRecommendInfoLists() {
		return recommendInfoLists;
	}

	public void setRecommendInfoLists(
			List<ProgramListObject.ProgramListItem> recommendInfoLists) {
		this.recommendInfoLists = recommendInfoLists;
	}

	public ProgramVerticalView(Context context, ViewGroup root, TypeListObject.TypeChildren currentType,
							   List<ProgramListObject.ProgramListItem> recommendInfoLists) {
		mContext = context;
		this.root = root;
		mCurrentType = currentType;
		this.recommendInfoLists = recommendInfoLists;
	}

	public int getPosterNumber() {
		return posterNumber;
	}

	public void setPosterNumber(int posterNumber) {
		this.posterNumber = posterNumber;
	}

	public boolean isHasBigPoster() {
		return hasBigPoster;
	}

	public void setHasBigPoster(boolean hasBigPoster) {
		this.hasBigPoster = hasBigPoster;
	}

	@Override
	public void createView(MergeAdapter mergeAdapter) {
		// The header text comes from mCurrentType, so with no category nothing is added to the
		// adapter and the modules stay null.
		if (mCurrentType == null) {
			return;
		}
		// The header has to come first, because addHeader assigns header_layout and every update
		// method writes to it.
		mergeAdapter.addView(addHeader());

		// 添加大电影海报
		if (hasBigPoster) {
			bigPosterView = new ProgramBigPosterView(mContext, root, null);
			// The listener is handed to the child views only here, so setListener must be called
			// before createView for poster clicks to reach it.
			bigPosterView.setListener(listener);
			bigPosterView.setmCurrentType(mCurrentType);
			mergeAdapter.addView(bigPosterView.createView());
		}

		// 添加多个海报模块
		verticalPosterModule = new ProgramVerticalPosterModule(mContext, root, null);
		verticalPosterModule.setListener(listener);
		verticalPosterModule.setmCurrentType(mCurrentType);
		mergeAdapter.addView(verticalPosterModule.createView());
		mergeAdapter.notifyDataSetChanged();

		// Fills the new views with any list passed to the constructor or to setData before this
		// point.
		updateView();
	}

	@Override
	public void setData(List<ProgramListObject.ProgramListItem> recommendInfoLists) {
		this.recommendInfoLists = recommendInfoLists;
		updateView();
	}

	private void updateView() {
		if (hasBigPoster) {
			if (posterNumber == V6) {
				updateV6ViewWithBigPoster();
			} else {
				updateV9ViewWithBigPoster();
			}
		} else {
			if (posterNumber == V6) {
				updateV6View();
			} else {
				updateV9View();
			}
		}
	}
	private void updateV6View() {
		if (verticalPosterModule == null) return;
		List<ProgramListObject.ProgramListItem> recommendInfoLists = this.recommendInfoLists;
		if (recommendInfoLists == null) {
			return;
		}
		int infoCount = recommendInfoLists.size();

		// With fewer than three items nothing is pushed and the grid keeps its earlier data;
		// otherwise the count is rounded down to a full row, e.g. 5 items show 3, and 8 or more
		// show 6.
		if (infoCount >= 3) {
			header_layout.setVisibility(View.VISIBLE);
			if (infoCount >= 3 && infoCount < 6){
				verticalPosterModule.setData(this.recommendInfoLists.subList(0, 3));
			}else if (infoCount >= 6){
				verticalPosterModule.setData(this.recommendInfoLists.subList(0, 6));
			}
		}
	}

	private void updateV9View() {
		if (verticalPosterModule == null) return;
		List<ProgramListObject.ProgramListItem> recommendInfoLists = this.recommendInfoLists;
		if (recommendInfoLists == null) {
			return;
		}
		int infoCount = recommendInfoLists.size();

		// Same rounding with a cap of nine: 4 items show 3, 8 show 6, and 20 show the first 9.
		if (infoCount >= 3) {
			header_layout.setVisibility(View.VISIBLE);
			if (infoCount >= 3 && infoCount < 6){
				verticalPosterModule.setData(this.recommendInfoLists.subList(0, 3));
			}else if (infoCount >= 6 && infoCount < 9) {
				verticalPosterModule.setData(this.recommendInfoLists.subList(0, 6));
			}else if (infoCount >= 9){
				verticalPosterModule.setData(this.recommendInfoLists.subList(0, 9));
			}
		}
	}

	private void updateV6ViewWithBigPoster() {
		if (bigPosterView == null || verticalPosterModule == null) return;
		List<ProgramListObject.ProgramListItem> recommendInfoLists = this.recommendInfoLists;
		if (recommendInfoLists == null) {
			return;
		}
		int infoCount = recommendInfoLists.size();

		// One item is enough here because item 0 always goes to the big poster; the grid takes the
		// next full rows, e.g. 5 items give the grid items 1 to 3, and 7 or more give it items 1
		// to 6.
		if (infoCount > 0) {
			header_layout.setVisibility(View.VISIBLE);
			// With 1 to 3 items only the big poster gets data and the grid is emptied.
			if (infoCount >= 1 && infoCount < 4){
				bigPosterView.setData(this.recommendInfoLists.get(0));
				verticalPosterModule.setData(this.recommendInfoLists.subList(1, 1));
			}else if (infoCount >= 4 && infoCount < 7) {
				bigPosterView.setData(this.recommendInfoLists.get(0));
				verticalPosterModule.setData(this.recommendInfoLists.subList(1, 4));
			}else if (infoCount >= 7){
				bigPosterView.setData(this.recommendInfoLists.get(0));
				verticalPosterModule.setData(this.recommendInfoLists.subList(1, 7));
			}
		}
	}

	private void updateV9ViewWithBigPoster() {
		if (bigPosterView == null || verticalPosterModule == null) return;
		List<ProgramListObject.ProgramListItem> recommendInfoLists = this.recommendInfoLists;
		if (recommendInfoLists == null) {
			return;
		}
		int infoCount = recommendInfoLists.size();

		if (infoCount > 0) {
			header_layout.setVisibility(View.VISIBLE);
			// With the nine cap, 12 items give item 0 to the big poster and subList(1, 10), items
			// 1 to 9, to the grid.
			if (infoCount >= 1 && infoCount < 4){
				bigPosterView.setData(this.recommendInfoLists.get(0));
				verticalPosterModule.setData(this.recommendInfoLists.subList(1, 1));
			}else if (infoCount >= 4 && infoCount < 7) {
				bigPosterView.setData(this.recommendInfoLists.get(0));
				verticalPosterModule.setData(this.recommendInfoLists.subList(1, 4));
			}else if (infoCount >= 7 && infoCount < 10){
				bigPosterView.setData(this.recommendInfoLists.get(0));
				verticalPosterModule.setData(this.recommendInfoLists.subList(1, 7));
			}else if (infoCount >= 10){
				bigPosterView.setData(this.recommendInfoLists.get(0));
				verticalPosterModule.setData(this.recommendInfoLists.subList(1, 10));
			}
		}
	}

	private View addHeader() {
		// Inflated with attachToRoot false, because the MergeAdapter places the view, not root.
		View hView = LayoutInflater.from(mContext).inflate(R.layout.home_header_new, root, false);
		header_layout = (LinearLayout) hView.findViewById(R.id.header_layout);
		header_layout.setVisibility(View.VISIBLE);
		((TextView) hView.findViewById(R.id.name)).setText(mCurrentType.getName());
		((TextView) hView.findViewById(R.id.more)).setText(R.string.more_2);
		View line = hView.findViewById(R.id.line);
		// The divider line takes the current theme color from Config.
		line.setBackgroundColor(mContext.getResources().getColor(Config.currentThemeColorId));
		hView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener field is read at click time, so a listener set after createView
				// still gets header clicks.
				if (listener != null) {
					listener.onHeaderClickListener(mCurrentType);
				}
			}
		});
		return hView;
	}

}
