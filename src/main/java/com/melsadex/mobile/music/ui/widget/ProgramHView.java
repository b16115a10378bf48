/*
 * Builds one titled section of a merged list and decides how many program posters it shows.
 * createView adds a header, an optional big poster card and a horizontal poster module to the
 * MergeAdapter, and all three share the section's category and listener. The first list, and any
 * later one passed to setData, goes through updateView to one of four fill methods chosen by
 * hasBigPoster and posterNumber. Both settings must be set before createView, since it reads
 * hasBigPoster to decide whether the big card exists. The fill methods trim the list so the
 * horizontal module always gets an even count.
 */
package com.melsadex.mobile.music.ui.widget;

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
import com.melsadex.join.homed.font.Icon;
import com.melsadex.join.homed.mobile.ningxia.widget.view.ProgramBaseView;
import com.melsadex.mobile.music.R;

import java.util.List;

public class ProgramHView extends ProgramBaseView {
    /**
     * Poster counts for the horizontal module; any posterNumber other than H4 takes the six-poster
     * path.
     */
    public static final int H4=4;
    public static final int H6=6;
    ProgramHorizontalPosterModule horizontalPosterModule;
    ProgramBigPosterView bigPosterView;
    private Context mContext;
    private List<ProgramListObject.ProgramListItem> recommendInfoLists;
    private ViewGroup root;
    private ProgramViewListener listener;
    private int posterNumber=6;
    /**
     * Read by createView to build the big card and by updateView to choose a fill method; the
     * big-poster fill methods return early when no card was built.
     */
    private boolean hasBigPoster=false;
    private TypeListObject.TypeChildren  mCurrentType;
    /**
     * Set by addHeader. The fill methods use it without a null check, which holds because they run
     * only once horizontalPosterModule exists, and createView sets both.
     */
    private LinearLayout header_layout;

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

    /**
     * Stores state only; no views exist until createView runs.
     */
    public ProgramHView(Context mContext, ViewGroup root, TypeListObject.TypeChildren  mCurrentType,List<ProgramListObject.ProgramListItem> recommendInfoLists) {
        this.mContext = mContext;
        this.root=root;
        this.mCurrentType=mCurrentType;
        this.recommendInfoLists=recommendInfoLists;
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
    public void createView(MergeAdapter sortAdapter) {
        // Without a category nothing is added, because the header needs the category name.
        if(mCurrentType==null) return;

        View view=addHeader();
        sortAdapter.addView(view);

        if(hasBigPoster){
            // The card starts with no item, so it is added hidden and gets its item later from a
            // fill method.
            bigPosterView=new ProgramBigPosterView(mContext,root,null);
            bigPosterView.setListener(listener);
            bigPosterView.setmCurrentType(mCurrentType);
            sortAdapter.addView(bigPosterView.createView());
        }

        // The module is built with no data; the fill methods hand it sublists later.
        horizontalPosterModule=new ProgramHorizontalPosterModule(mContext,null,mCurrentType);
        horizontalPosterModule.setListener(listener);
        horizontalPosterModule.setmCurrentType(mCurrentType);

        horizontalPosterModule.createView(sortAdapter);
        sortAdapter.notifyDataSetChanged();

        // A list given to the constructor is drawn now; a null or empty list leaves the big card
        // hidden.
        if(recommendInfoLists!=null&&recommendInfoLists.size()>0){
            updateView();
        }
    }

    @Override
    public void setData(List<ProgramListObject.ProgramListItem> data) {
        // A null or empty list only replaces the field, and whatever is already shown stays.
        this.recommendInfoLists=data;
        if(recommendInfoLists!=null&&recommendInfoLists.size()>0){
            updateView();
        }
    }

    private void updateView(){
        if(hasBigPoster){
            if(posterNumber==H4){
                updateH4ViewWithBigPoster();
            }else{
                updateH6ViewWithBigPoster();
            }
        }else{
            if(posterNumber==H4){
                updateH4View();
            }else{
                updateH6View();
            }
        }
    }

    private void updateH4View(){
        if(horizontalPosterModule==null){
            return;
        }
        if(recommendInfoLists==null){
            return;
        }
        // Fewer than 2 items leaves the section unfilled. 2–3 items give 2 posters and 4 or more
        // give 4, e.g. 7 items show items 0–3.
        int size=recommendInfoLists.size();
        if(size<2){
           return;
        }

        header_layout.setVisibility(View.VISIBLE);
        if(size==2||size==3){
            horizontalPosterModule.setData(recommendInfoLists.subList(0,2));
        }else if(recommendInfoLists.size()>=4){
            horizontalPosterModule.setData(recommendInfoLists.subList(0,H4));
        }
    }

    private void updateH6View(){
        if(horizontalPosterModule==null){
            return;
        }
        if(recommendInfoLists==null){
            return;
        }
        // Same rule with one more step: 2–3 items give 2, 4–5 give 4, and 6 or more give 6, so 5
        // items show items 0–3.
        int size=recommendInfoLists.size();
        if(size<2){
            return;
        }
        header_layout.setVisibility(View.VISIBLE);
        if(size==2||size==3){
            horizontalPosterModule.setData(recommendInfoLists.subList(0,2));
        }else if(size==4||size==5){
            horizontalPosterModule.setData(recommendInfoLists.subList(0,4));
        }else if(size>=6){
            horizontalPosterModule.setData(recommendInfoLists.subList(0,H6));
        }
    }

    private void updateH4ViewWithBigPoster(){
        if(bigPosterView==null||horizontalPosterModule==null){
            return;
        }
        if(recommendInfoLists==null){
            return;
        }
        // Item 0 goes to the big card and the rest fill the module in pairs. With 1–2 items the
        // module is left untouched, 3–4 items give items 1–2, and 5 or more give items 1–4, since
        // subList(1, H4+1) stops before index 5.
        int size=recommendInfoLists.size();
        if(size<=0){
            return;
        }
        header_layout.setVisibility(View.VISIBLE);
        if(size==1){
            bigPosterView.setData(recommendInfoLists.get(0));
        }else if(size==2){
            bigPosterView.setData(recommendInfoLists.get(0));
        }else if(size==3||size==4){
            bigPosterView.setData(recommendInfoLists.get(0));
            horizontalPosterModule.setData(recommendInfoLists.subList(1,3));
        }else if(size>=5){
            bigPosterView.setData(recommendInfoLists.get(0));
            horizontalPosterModule.setData(recommendInfoLists.subList(1,H4+1));
        }
    }

    private void updateH6ViewWithBigPoster() {
        if (bigPosterView == null || horizontalPosterModule == null) {
            return;
        }
        if (recommendInfoLists == null) {
            return;
        }
        // Same as the H4 version with one more step: 5–6 items give items 1–4, and 7 or more give
        // items 1–6.
        int size = recommendInfoLists.size();
        if (size <= 0) {
            return;
        }
        header_layout.setVisibility(View.VISIBLE);
        if (size == 1) {
            bigPosterView.setData(recommendInfoLists.get(0));
        } else if (size == 2) {
            bigPosterView.setData(recommendInfoLists.get(0));
        } else if (size == 3 || size == 4) {
            bigPosterView.setData(recommendInfoLists.get(0));
            horizontalPosterModule.setData(recommendInfoLists.subList(1, 3));
        } else if (size == 5 || size == 6) {
            bigPosterView.setData(recommendInfoLists.get(0));
            horizontalPosterModule.setData(recommendInfoLists.subList(1, 5));
        }else if(size>=7){
            bigPosterView.setData(recommendInfoLists.get(0));
            horizontalPosterModule.setData(recommendInfoLists.subList(1,H6+1));
        }
    }

    /**
     * The header's line takes the theme color, and a tap on the header reports the section's
     * category, not an item, to the listener.
     */
    private View addHeader(){
        View header = LayoutInflater.from(mContext).inflate(R.layout.music_list_view_section_header, root, false);
        header_layout = (LinearLayout) header.findViewById(R.id.header_layout);
        header_layout.setVisibility(View.VISIBLE);
        TextView name=(TextView)header.findViewById(R.id.name);
        name.setText(mCurrentType.getName());
        TextView more=(TextView)header.findViewById(R.id.more);
        more.setText("更多");
        Icon.applyTypeface((TextView) header.findViewById(R.id.icon_more));
        header.findViewById(R.id.line).setBackgroundColor(mContext.getResources().getColor(Config.currentThemeColorId));
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onHeaderClickListener(mCurrentType);
                }
            }
        });
        return header;
    }
}
