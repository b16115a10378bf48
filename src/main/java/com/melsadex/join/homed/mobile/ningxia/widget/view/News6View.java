/*
 * Builds a home-page section made of a themed header row followed by a NewsModule2 block, both
 * appended to a shared MergeAdapter. createView adds the header, creates the module with the
 * current type and listener, then pushes the item list through updateView. Later setData calls
 * reuse that same path. At most the first six items ever reach the module.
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

public class News6View extends ProgramBaseView {

    private Context mContext;

    private TypeListObject.TypeChildren mCurrentType;

    private List<ProgramListObject.ProgramListItem> items;

    private LinearLayout header_layout;

    /**
     * This shadows the base class field. It is handed to the module only inside createView, so it
     * must be set before createView for item taps to reach it. Header taps read it at click time
     * instead.
     */
    private ProgramViewListener listener;
    private NewsModule2 newsModule;
    private ViewGroup root;

    public ProgramViewListener getListener() {
        return listener;
    }

    public void setListener(ProgramViewListener listener) {
        this.listener = listener;
    }

    public News6View(Context context, ViewGroup root, TypeListObject.TypeChildren currentType, List<ProgramListObject.ProgramListItem> items) {
        this.mContext = context;
        this.root = root;
        this.mCurrentType = currentType;
        this.items = items;
    }

    @Override
    public void createView(MergeAdapter mergeAdapter) {
        // Without a type nothing is added and newsModule stays null, so later setData calls are
        // ignored.
        if (mCurrentType == null) {
            return;
        }
        // The header must be built first because updateView uses header_layout, which addHeader
        // assigns.
        mergeAdapter.addView(addHeader());
        newsModule = new NewsModule2(mContext, items);
        newsModule.setListener(listener);
        newsModule.setmCurrentType(mCurrentType);
        newsModule.createView(mergeAdapter);
        updateView();
    }

    @Override
    public void setData(List<ProgramListObject.ProgramListItem> items) {
        this.items = items;
        updateView();

    }

    private void updateView() {
        if (newsModule == null) {
            return;
        }
        // A null or empty list leaves the module and header as they were. For 9 items the module
        // gets subList(0, 6), a view of items 0 to 5; for 4 items it gets the whole list.
        if (items != null) {
            int size = items.size();
            if (size > 0) {
                if (size >= 6) {
                    header_layout.setVisibility(View.VISIBLE);
                    newsModule.setData(items.subList(0, 6));
                } else if (size < 6) {
                    header_layout.setVisibility(View.VISIBLE);
                    newsModule.setData(items);
                }
            }
        }
    }

    private View addHeader() {
        // The row is inflated against root without being attached, so root supplies the layout
        // parameters while the MergeAdapter holds the row.
        View hView = LayoutInflater.from(mContext).inflate(R.layout.home_header_new, root, false);
        header_layout = (LinearLayout) hView.findViewById(R.id.header_layout);
        header_layout.setVisibility(View.VISIBLE);
        TextView name = (TextView) hView.findViewById(R.id.name);
        name.setText(mCurrentType.getName());
        TextView more = (TextView) hView.findViewById(R.id.more);
        more.setText(R.string.more_2);
        View line = hView.findViewById(R.id.line);
        // The divider line takes the app-wide theme color.
        line.setBackgroundColor(mContext.getResources().getColor(Config.currentThemeColorId));

        hView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHeaderClickListener(News6View.this.mCurrentType);
                }
            }
        });
        return hView;
    }
}
