/*
 * Holds one module's display style as read from JSON, and turns its raw strings and counts into
 * the yes/no checks a layout needs. The fields are public and filled directly. The is* methods
 * read titleShowReadMore as "top" or "bottom" ignoring case, treat a positive bigPosterNumber as
 * showing big posters, and offer the change-batch control only when there is more than one
 * small-poster page. isAddBottomView combines the bottom read-more and change-batch checks into
 * one answer.
 */
package com.melsadex.join.homed.style.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HomePageModelStyleBean implements Serializable {

    public List<String> modelNameList;
    public String titleShowReadMore;  //top/bottom
    public boolean showChange; // true/false 展示换一批
    public int bigPosterNumber; // 大图的数量
    public String smallPosterStyle; // 列表小图的样式
    public boolean swipe; //是否横向滚动
    public int smallPosterPageSize; // 单页展示的小海报数量
    public int smallPosterPageNumber; // 展示多少页
    /**
     * The JSON key hotNewsOnlyTextNumber fills newsOnlyTextNumber, so renaming the field keeps the
     * key unchanged.
     */
    @SerializedName("hotNewsOnlyTextNumber")
    public int newsOnlyTextNumber;

    public String showLabName; // false / 其他  控制是否展示分栏标题

    public List<String> getModelNameList() {
        return modelNameList;
    }

    public boolean isShowBigPoster() {
        // A count of zero or below means no big poster, e.g. 0 gives false and 2 gives true.
        return bigPosterNumber > 0;
    }

    public boolean isHorizontalScroll() {
        return swipe;
    }

    public String getSmallPosterStyle() {
        return smallPosterStyle;
    }

    public int getSmallPosterPageSize() {
        return smallPosterPageSize;
    }

    public int getSmallPosterPageNumber() {
        return smallPosterPageNumber;
    }

    public int getBigPosterNumber() {
        return bigPosterNumber;
    }

    /**
     * 是否在底部展示更多
     */
    public boolean isShowBottomReadMore(){
        // Calling equalsIgnoreCase on the constant means a null titleShowReadMore gives false
        // instead of throwing, and "Bottom" also matches.
        return "bottom".equalsIgnoreCase(titleShowReadMore);
    }

    public boolean isTitleShowReadMore(){
        // Any value other than top or bottom, including null, puts read-more in neither place.
        return "top".equalsIgnoreCase(titleShowReadMore);
    }
    /**
     * 是否展示换一批
     */
    public boolean isShowChangeBatch(){
        // Both conditions must hold: with showChange true but one page (smallPosterPageNumber 1)
        // there is nothing to swap in, so the result is false.
        return showChange && getSmallPosterPageNumber() > 1;
    }

    /**
     * 是否要添加底部更多以及换一批
     */
    public boolean isAddBottomView(){
        // For example, titleShowReadMore "top" with showChange true and 3 pages still adds the
        // bottom view, for the change-batch control alone.
        return isShowBottomReadMore() || isShowChangeBatch();
    }

    public boolean isAddSectionTitle(){
        // Only the string false in any case hides the section title; a null or any other value
        // shows it.
        return !"false".equalsIgnoreCase(showLabName);
    }


    @Override
    public String toString() {
        // newsOnlyTextNumber is not part of this text.
        return "HomePageModelStyleBean{" +
                "modelNameList=" + modelNameList +
                ", titleShowReadMore='" + titleShowReadMore + '\'' +
                ", showChange=" + showChange +
                ", bigPosterNumber=" + bigPosterNumber +
                ", smallPosterStyle='" + smallPosterStyle + '\'' +
                ", swipe=" + swipe +
                ", smallPosterPageSize=" + smallPosterPageSize +
                ", smallPosterPageNumber=" + smallPosterPageNumber +
                ", showLabName=" + showLabName +
                '}';
    }
}
