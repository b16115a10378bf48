/*
 * Builds one category's section of vertical posters: a header row, an optional big poster and a
 * poster grid, appended in that order to a shared MergeAdapter. createView must run first, since
 * the update methods return early until the grid module (and, when enabled, the big-poster view)
 * exist. setHasBigPoster only matters before createView, because that is when the big poster is
 * created. posterNumber is read on each update. setData stores the list and trims it to whole rows
 * of three; with a big poster, item 0 goes to the big poster and the grid takes the items after
 * it.
 */
package com.melsadex.join.homed.mobile.ningxia.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melsadex.android.util.LogUtils;
import cn.melsadex.android.widget.MergeAdapter;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.RecommendData;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.mobile.ningxia.R;

import java.util.List;

public class VerticalView extends BaseView{


    /**
     * Values for posterNumber; any value other than V6 is treated as V9.
     */
    public static final int V6 = 6;
    public static final int V9 = 9;

    static String TAG = VerticalView.class.getSimpleName();
    private Context mContext;
    private RecommendViewListener listener;
    private List<RecommendData.RecommendInfo> recommendInfoLists;
    private LinearLayout header_layout;
    private TypeListObject.TypeChildren mCurrentType;
    private ViewGroup root;

    public RecommendViewListener getListener() {
        return listener;
    }

    public void setListener(RecommendViewListener listener) {
        this.listener = listener;
    }

    public List<RecommendData.RecommendInfo> getRecommendInfoLists() {
        return recommendInfoLists;
    }

    public void setRecommendInfoLists(List<RecommendData.RecommendInfo> recommendInfoLists) {
        this.recommendInfoLists = recommendInfoLists;
    }

    VerticalPosterModule verticalPosterModule;
    RecommendBigPosterView bigPosterView;


    public VerticalView(Context context, ViewGroup root,TypeListObject.TypeChildren currentType,List<RecommendData.RecommendInfo> recommendInfoLists) {
        this.mContext = context;
        this.root = root;
        this.mCurrentType = currentType;
        this.recommendInfoLists = recommendInfoLists;
    }


    private int posterNumber = V9;  //海报的数目
    private boolean hasBigPoster = false; //有无大海报的标识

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

        // With no category nothing is added and the module stays null, so later setData calls do
        // nothing.
        if(mCurrentType == null){
            return;
        }

        mergeAdapter.addView(addHeader());

        if (hasBigPoster) {
            // Created without data; updateView fills it with item 0.
            bigPosterView =  new RecommendBigPosterView(mContext, root,null);
            bigPosterView.setListener(listener);
            bigPosterView.setmCurrentType(mCurrentType);
            mergeAdapter.addView(bigPosterView.createView());
        }

        // Starts with a null list, which the module turns into an empty list; the rows come from
        // updateView.
        verticalPosterModule = new VerticalPosterModule(mContext,root,null);
        verticalPosterModule.setListener(listener);
        verticalPosterModule.setmCurrentType(mCurrentType);
        verticalPosterModule.createView(mergeAdapter);

        mergeAdapter.notifyDataSetChanged();
        // Applies any list given to the constructor right away.
        updateView();
    }

    @Override
    public void setData(List<RecommendData.RecommendInfo> recommendInfoLists) {
        // The list must be non-null, because its size is logged first.
        LogUtils.d(TAG, "VerticalView-setData-recommendInfoLists.size()" + recommendInfoLists.size());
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

    /**
     * Fewer than 3 items leaves the grid unchanged; 3 to 5 items show 3, and 6 or more show 6.
     * subList returns a view backed by the stored list.
     */
    private void updateV6View() {
        if (verticalPosterModule == null) return;
        int size;
        if (recommendInfoLists != null && (size = recommendInfoLists.size()) >= 3) {
            header_layout.setVisibility(View.VISIBLE);
            if (size >= 3 && size < 6) {
                verticalPosterModule.setData(recommendInfoLists.subList(0, 3));
            } else if (size >= 6) {
                verticalPosterModule.setData(recommendInfoLists.subList(0, 6));
            }
        }
    }

    /**
     * Rounds down to whole rows, capped at 9: for example, 8 items show 6 and 11 items show 9.
     */
    private void updateV9View() {
        if (verticalPosterModule == null) return;
        int size;
        if (recommendInfoLists != null && (size = recommendInfoLists.size()) >= 3) {
            header_layout.setVisibility(View.VISIBLE);
            if (size >= 3 && size < 6) {
                verticalPosterModule.setData(recommendInfoLists.subList(0, 3));
            } else if (size >= 6 && size < 9) {
                verticalPosterModule.setData(recommendInfoLists.subList(0, 6));
            } else if (size >= 9) {
                verticalPosterModule.setData(recommendInfoLists.subList(0, 9));
            }
        }
    }

    /**
     * With 1 to 3 items, subList(1, 1) is empty, so the grid is cleared and only the big poster
     * shows. With 5 items, the big poster gets item 0 and the grid gets items 1 to 3.
     */
    private void updateV6ViewWithBigPoster() {
        if (bigPosterView == null || verticalPosterModule == null) return;
        int size;
        if (recommendInfoLists != null && (size = recommendInfoLists.size()) > 0) {
            header_layout.setVisibility(View.VISIBLE);
            if (size >= 1 && size < 4) {
                bigPosterView.setData(recommendInfoLists.get(0));
                verticalPosterModule.setData(recommendInfoLists.subList(1, 1));
            } else if (size >= 4 && size < 7) {
                bigPosterView.setData(recommendInfoLists.get(0));
                verticalPosterModule.setData(recommendInfoLists.subList(1, 4));
            } else if (size >= 7) {
                bigPosterView.setData(recommendInfoLists.get(0));
                verticalPosterModule.setData(recommendInfoLists.subList(1, 7));
            }
        }
    }

    /**
     * Caps the grid at 9 after the big poster; for example, 12 items give item 0 to the big poster
     * and items 1 to 9 to the grid.
     */
    private void updateV9ViewWithBigPoster() {
        if (bigPosterView == null || verticalPosterModule == null) return;
        int size;
        if (recommendInfoLists != null && (size = recommendInfoLists.size()) > 0) {
            header_layout.setVisibility(View.VISIBLE);
            if (size >= 1 && size < 4) {
                bigPosterView.setData(recommendInfoLists.get(0));
                verticalPosterModule.setData(recommendInfoLists.subList(1, 1));
            } else if (size >= 4 && size < 7) {
                bigPosterView.setData(recommendInfoLists.get(0));
                verticalPosterModule.setData(recommendInfoLists.subList(1, 4));
            } else if ((size >= 7) && (size < 10)) {
                bigPosterView.setData(recommendInfoLists.get(0));
                verticalPosterModule.setData(recommendInfoLists.subList(1, 7));
            } else if (size >= 10) {
                bigPosterView.setData(recommendInfoLists.get(0));
                verticalPosterModule.setData(recommendInfoLists.subList(1, 10));
            }
        }
    }

    /**
     * Stores header_layout, which the update methods use, so it must run before updateView. A tap
     * on the header passes the category to the listener.
     */
    private View addHeader() {

        View hView = LayoutInflater.from(mContext).inflate(
                R.layout.home_header_new, root, false);
        header_layout = (LinearLayout)hView.findViewById(R.id.header_layout);
        header_layout.setVisibility(View.VISIBLE);
        ((TextView) hView.findViewById(R.id.name)).setText(mCurrentType.getName());
        ((TextView) hView.findViewById(R.id.more)).setText(R.string.more_2);
        View line = hView.findViewById(R.id.line);
        // Colours the divider with the current theme colour.
        line.setBackgroundColor(mContext.getResources().getColor(Config.currentThemeColorId));
        hView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null) {
                    listener.onHeaderClickListener(mCurrentType);
                }
            }
        });

        return hView;
    }
}
