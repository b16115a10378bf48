/*
 * Builds a news block for a home list: a titled header row, one big poster for the first program
 * and a news module for up to three more, all appended to a MergeAdapter by createView. Data can
 * arrive through the constructor or setData; updateView spreads it across the poster and module
 * but does nothing until createView has built both. The listener is handed to the child views when
 * they are created, and header clicks report the current type.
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

import java.util.ArrayList;
import java.util.List;

public class BNews4View extends ProgramBaseView{

    private Context mContext;
    private ViewGroup root;
    private ProgramBigPosterView bigPosterView;
    private NewsModule newsModule;
    private TypeListObject.TypeChildren mCurrentType;
    /**
     * Set this before createView: the poster and news module keep the listener they were given at
     * creation, while the header click reads this field each time.
     */
    private ProgramViewListener listener;
    private LinearLayout header_layout;
    
    private List<ProgramListObject.ProgramListItem> items;
    
    
    
    public ProgramViewListener getListener() {
        return listener;
    }

    public void setListener(ProgramViewListener listener) {
        this.listener = listener;
    }

    
    
    public BNews4View(Context context, ViewGroup root, TypeListObject.TypeChildren currentType,List<ProgramListObject.ProgramListItem> items) {
        super();
        mContext = context;
        this.root = root;
        this.mCurrentType = currentType;
        this.items = items;
    }



    @Override
    public void createView(MergeAdapter mergeAdapter) {
        // Without a type there is no header title, so nothing is added to the adapter and later
        // setData calls have no effect.
        if(mCurrentType == null){
            return;
        }
        if(items == null){
            items = new ArrayList<ProgramListObject.ProgramListItem>();
        }
        mergeAdapter.addView(addHeader());
        
        bigPosterView = new ProgramBigPosterView(mContext, root);
        bigPosterView.setListener(listener);
        bigPosterView.setmCurrentType(mCurrentType);
        mergeAdapter.addView(bigPosterView.createView());
        
        newsModule = new NewsModule(mContext,items);
        newsModule.setListener(listener);
        newsModule.setmCurrentType(mCurrentType);
        newsModule.createView(mergeAdapter);
        
        // Shows items already passed to the constructor; setData covers items that arrive later.
        updateView();
        
    }

    @Override
    public void setData(List<ProgramListObject.ProgramListItem> items) {
        this.items = items;
        updateView();
    }

    /**
     * Example: with 6 items the poster gets item 0 and the module items 1 to 3 through subList(1,
     * 4); with 2 items the module gets item 1; with 1 item only the poster is filled and the
     * module keeps its previous data.
     */
    private void updateView(){
        if(bigPosterView == null || newsModule == null){
            return;
        }
        
        if(items != null){
            int size = items.size();
            if( size > 0){
                header_layout.setVisibility(View.VISIBLE);
                bigPosterView.setData(items.get(0));
                
                if(size >= 4){
                    newsModule.setData(items.subList(1, 4));
                    
                }else if(size > 1 && size < 4){
                    newsModule.setData(items.subList(1, size));
                }
                
            }
        }
    }
    
    private View addHeader() {
        View hView = LayoutInflater.from(mContext).inflate(R.layout.home_header_new, root,false);
        header_layout = (LinearLayout) hView.findViewById(R.id.header_layout);
        header_layout.setVisibility(View.VISIBLE);
        
        TextView name = (TextView) hView.findViewById(R.id.name);
        name.setText(mCurrentType.getName());

        TextView more = (TextView) hView.findViewById(R.id.more);
        more.setText(R.string.more_2);

        View line = hView.findViewById(R.id.line);
        line.setBackgroundColor(mContext.getResources().getColor(Config.currentThemeColorId));
        
        hView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onHeaderClickListener(mCurrentType);
                }                       
            }
        });
        return hView;
    }
}
