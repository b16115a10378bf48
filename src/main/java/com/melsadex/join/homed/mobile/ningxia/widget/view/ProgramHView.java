/*
 * Adds a recommendation section to a MergeAdapter as a header row, an optional big poster and a
 * group of small posters. posterNumber (H4 or H6) and hasBigPoster are read when the views are
 * built and filled, so set them before createView. createView builds the child views, and setData
 * then trims the list to a fixed count for each size range. The first item goes to the big poster
 * when one exists, and the rest go to ProgramHorizontalPosterModule. The listener gets both header
 * clicks and item clicks.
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

public class ProgramHView extends ProgramBaseView {

	/**
	 * 4格小海报
	 */
	public static final int H4 = 4;

	/**
	 * 6格小海报
	 */
	public static final int H6 = 6;
	ProgramBigPosterView bigPosterView;
	ProgramHorizontalPosterModule horizontalPosterModule;
	private ProgramViewListener listener;
	private List<ProgramListObject.ProgramListItem> recommendInfoLists;
	private LinearLayout header_layout;
	private Context mContext;
	private ViewGroup root;
	private TypeListObject.TypeChildren mCurrentType;

	public ProgramViewListener getListener() {

		return listener;
	}

	public void setListener(ProgramViewListener listener) {
		this.listener = listener;
	}

	public List<ProgramListObject.ProgramListItem> getRecommendInfoLists() {
		return recommendInfoLists;
	}

	public void setRecommendInfoLists(List<ProgramListObject.ProgramListItem> recommendInfoLists) {
		this.recommendInfoLists = recommendInfoLists;
	}

	public ProgramHView(Context context, ViewGroup root, TypeListObject.TypeChildren currentType, List<ProgramListObject.ProgramListItem> recommendInfoLists) {
		super();
		this.mContext = context;
		this.root = root;
		this.mCurrentType = currentType;
		this.recommendInfoLists = recommendInfoLists;
	}

	/**
	 * Any value other than H4 is handled as H6 by updateView.
	 */
	private int posterNumber = H6;

	/**
	 * Read only in createView and updateView. Turning it on after createView leaves bigPosterView
	 * null, so the big-poster update methods return without doing anything.
	 */
	private boolean hasBigPoster = false;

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
		if (mCurrentType == null) {
			// Adds no views, so horizontalPosterModule stays null and later setData calls do
			// nothing visible.
			return;
		}
		mergeAdapter.addView(addHeader());
		// 加载一个大海报
		if (hasBigPoster) {
			// Created with a null item so it stays hidden until updateView passes it the first
			// list item.
			bigPosterView = new ProgramBigPosterView(mContext, root, null);
			bigPosterView.setListener(listener);
			bigPosterView.setmCurrentType(mCurrentType);
			mergeAdapter.addView(bigPosterView.createView());
		}

		horizontalPosterModule = new ProgramHorizontalPosterModule(mContext, null, mCurrentType);
		// The listener is copied into the children here, so calling setListener after createView
		// only reaches the header click.
		horizontalPosterModule.setListener(listener);
		horizontalPosterModule.setmCurrentType(mCurrentType);
		horizontalPosterModule.createView(mergeAdapter);

		// Notifies the adapter after all views are added so the new rows appear.
		mergeAdapter.notifyDataSetChanged();
		if (recommendInfoLists != null && recommendInfoLists.size() > 0) {
			updateView();
		}
	}

	@Override
	public void setData(List<ProgramListObject.ProgramListItem> list) {
		// When called before createView, the list is only stored, and createView applies it once
		// the child views exist.
		this.recommendInfoLists = list;
		if (recommendInfoLists != null && recommendInfoLists.size() > 0) {
			updateView();
		}
	}

	private void updateView() {
		if (hasBigPoster) {
			if (posterNumber == H4) {
				updateH4ViewWithBigPoster();
			} else {
				updateH6ViewWithBigPoster();
			}
		} else {
			if (posterNumber == H4) {
				updateH4View();
			} else {
				updateH6View();
			}
		}
	}

	/**
	 * Lists with fewer than 2 items change nothing. Sizes 2–3 show the first 2 items and 4 or more
	 * show the first 4.
	 */
	private void updateH4View() {
		if (horizontalPosterModule == null) {
			return;
		}
		if (recommendInfoLists != null) {
			int size = recommendInfoLists.size();
			if (size >= 2) {
				header_layout.setVisibility(View.VISIBLE);
				switch (size) {
				case 2:
				case 3:
					// subList returns a view backed by recommendInfoLists, not a copy.
					horizontalPosterModule.setData(recommendInfoLists.subList(0, 2));
					break;
				default:
					if (recommendInfoLists.size() >= 4) {
						horizontalPosterModule.setData(recommendInfoLists.subList(0, 4));
					}
					break;
				}
			}
		}
	}

	/**
	 * Sizes 2–3 show 2 items, 4–5 show 4 and 6 or more show 6. For example, a list of 5 shows
	 * items 0–3.
	 */
	private void updateH6View() {
		if (horizontalPosterModule == null) {
			return;
		}
		if (recommendInfoLists != null) {
			int size = recommendInfoLists.size();
			if (size >= 2) {
				header_layout.setVisibility(View.VISIBLE);
				switch (size) {
				case 1:
				case 2:
				case 3:
					horizontalPosterModule.setData(recommendInfoLists.subList(0, 2));
					break;
				case 4:
				case 5:
					horizontalPosterModule.setData(recommendInfoLists.subList(0, 4));
					break;
				default:
					if (recommendInfoLists.size() >= 6) {
						horizontalPosterModule.setData(recommendInfoLists.subList(0, 6));
					}
					break;
				}
			}
		}
	}

	/**
	 * Item 0 goes to the big poster and the small posters take from index 1. Sizes 1–2 give none,
	 * 3–4 give items 1–2 and 5 or more give items 1–4. For example, with 4 items the last one is
	 * not shown.
	 */
	private void updateH4ViewWithBigPoster() {
		if (bigPosterView == null || horizontalPosterModule == null) {
			return;
		}
		if (recommendInfoLists != null) {
			int size = recommendInfoLists.size();
			if (size > 0) {
				header_layout.setVisibility(View.VISIBLE);
				switch (size) {
				case 1:
				case 2:
					bigPosterView.setData(recommendInfoLists.get(0));
					// subList(1, 1) is an empty list, so the module gets no items.
					horizontalPosterModule.setData(recommendInfoLists.subList(1, 1));
					break;
				case 3:
				case 4:
					bigPosterView.setData(recommendInfoLists.get(0));
					horizontalPosterModule.setData(recommendInfoLists.subList(1, 3));
					break;
				default:
					if (recommendInfoLists.size() >= 5) {
						bigPosterView.setData(recommendInfoLists.get(0));
						horizontalPosterModule.setData(recommendInfoLists.subList(1, 5));
					}
					break;
				}
			}
		}
	}

	/**
	 * Works like the H4 variant but allows more small posters: sizes 5–6 give items 1–4 and 7 or
	 * more give items 1–6.
	 */
	private void updateH6ViewWithBigPoster() {
		if (bigPosterView == null || horizontalPosterModule == null) {
			return;
		}
		if (recommendInfoLists != null) {
			int size = recommendInfoLists.size();
			if (size > 0) {
				header_layout.setVisibility(View.VISIBLE);
				switch (size) {
				case 1:
				case 2:
					bigPosterView.setData(recommendInfoLists.get(0));
					horizontalPosterModule.setData(recommendInfoLists.subList(1, 1));
					break;
				case 3:
				case 4:
					bigPosterView.setData(recommendInfoLists.get(0));
					horizontalPosterModule.setData(recommendInfoLists.subList(1, 3));
					break;
				case 5:
				case 6:
					bigPosterView.setData(recommendInfoLists.get(0));
					horizontalPosterModule.setData(recommendInfoLists.subList(1, 5));
					break;
				default:
					if (recommendInfoLists.size() >= 7) {
						bigPosterView.setData(recommendInfoLists.get(0));
						horizontalPosterModule.setData(recommendInfoLists.subList(1, 7));
					}
					break;
				}
			}
		}
	}

	/**
	 * Inflates the section header and stores header_layout, which the update methods make visible.
	 * The header click sends mCurrentType to onHeaderClickListener.
	 */
	private View addHeader() {
		View hView = LayoutInflater.from(mContext).inflate(R.layout.home_header_new, root, false);
		header_layout = (LinearLayout) hView.findViewById(R.id.header_layout);
		header_layout.setVisibility(View.VISIBLE);
		TextView tv = (TextView) hView.findViewById(R.id.name);
		tv.setText(mCurrentType.getName());
		((TextView) hView.findViewById(R.id.more)).setText(R.string.more_2);
		View line = hView.findViewById(R.id.line);
		// The divider line is colored with the current theme color.
		line.setBackgroundColor(mContext.getResources().getColor(Config.currentThemeColorId));
		hView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onHeaderClickListener(mCurrentType);
				}
			}
		});
		return hView;
	}
}
