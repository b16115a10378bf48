/*
 * Models the grouped recommendation reply in the same shape as RecommendData, but its items are
 * ProgramListObject.ProgramListItem. The lookup methods work the same way: by label suffix, by
 * group position, where a label ending in "103" keeps only type-4 items, and by exact name, first
 * or last match. getTotalList flattens every group into one list. All lookups except
 * getListByIndex and getTotalList iterate recommendList without a null check.
 */
package com.melsadex.join.homed.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecommendResponse extends BaseResponse {

    @Expose
    @SerializedName(value = "recommend_list")
    private List<RecommendGroupItem> recommendList;

    public List<RecommendGroupItem> getRecommendList() {
        return this.recommendList;
    }

    /**
     * Joins the items of every group whose label ends with the given suffix into a new list; each
     * group needs a non-null label and list.
     */
    public List<ProgramListObject.ProgramListItem> getListByLabel(String label) {
        List<ProgramListObject.ProgramListItem> lists = new ArrayList<>();
        for (RecommendGroupItem p : recommendList) {
            if (p.label.endsWith(label)) {
                lists.addAll(p.getRecommendInfoList());
            }
        }
        return lists;
    }

    /**
     * Out-of-range index or null list gives an empty new list. A "…103" label gives a new list
     * filtered to type 4. Any other group returns its own list object, which may be null.
     */
    public List<ProgramListObject.ProgramListItem> getListByIndex(int index) {
        List<ProgramListObject.ProgramListItem> result = new ArrayList<>();
        if (recommendList != null && index < recommendList.size() && index >= 0) {
            if (!TextUtils.isEmpty(recommendList.get(index).getLabel())
                    && recommendList.get(index).getLabel().endsWith("103")) {
                for (ProgramListObject.ProgramListItem info : recommendList.get(index)
                        .getRecommendInfoList()) {
                    if (info.getType() == 4)
                        result.add(info);
                }
                return result;
            } else {
                return recommendList.get(index).getRecommendInfoList();
            }
        }
        return result;
    }

    public List<ProgramListObject.ProgramListItem> getListByName(String name) {
        List<ProgramListObject.ProgramListItem> lists = new ArrayList<>();
        for (RecommendGroupItem p : recommendList) {

            if (p.name.equals(name)) {
                lists.addAll(p.getRecommendInfoList());
            }
        }
        return lists;
    }

    /**
     * Returns the first matching group's own list object, or a new empty list when no name
     * matches.
     */
    public List<ProgramListObject.ProgramListItem> getFirstListByName(String name) {
        for (RecommendGroupItem p : recommendList) {

            if (p.name.equals(name)) {
                return p.getRecommendInfoList();
            }
        }
        return new ArrayList<>();
    }

    /**
     * Searches from the end, so the last group with that name wins.
     */
    public List<ProgramListObject.ProgramListItem> getLastListByName(String name) {
        for (int i = recommendList.size() - 1; i >= 0; i--) {
            if (recommendList.get(i).name.equals(name)) return recommendList.get(i).getRecommendInfoList();
        }
        return new ArrayList<>();
    }

    public void setRecommendList(List<RecommendGroupItem> recommendList) {
        this.recommendList = recommendList;
    }

    /**
     * Always returns a new list, empty when recommendList is null or empty. Groups with a null or
     * empty item list are skipped, and the rest are appended in group order.
     */
    public List<ProgramListObject.ProgramListItem> getTotalList(){
        List<ProgramListObject.ProgramListItem> tempList = new ArrayList<>();
        if (recommendList!=null && recommendList.size()>0){
            for (RecommendGroupItem r : recommendList){
                if (r.recommendInfoList!=null && r.recommendInfoList.size()>0){
                    tempList.addAll(r.recommendInfoList);
                }
            }
        }
        return tempList;
    }


    public class RecommendGroupItem implements Serializable {

        @Expose
        private String label;
        @Expose
        private String name;
        @SerializedName(value = "list")
        @Expose
        private List<ProgramListObject.ProgramListItem> recommendInfoList;

        private int content_type;
        private long num;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<ProgramListObject.ProgramListItem> getRecommendInfoList() {
            return this.recommendInfoList;
        }

        public void setRecommendInfoList(List<ProgramListObject.ProgramListItem> recommendInfoList) {
            this.recommendInfoList = recommendInfoList;
        }

        public int getContent_type() {
            return content_type;
        }

        public void setContent_type(int content_type) {
            this.content_type = content_type;
        }

        public long getNum() {
            return num;
        }

        public void setNum(long num) {
            this.num = num;
        }
    }

}
