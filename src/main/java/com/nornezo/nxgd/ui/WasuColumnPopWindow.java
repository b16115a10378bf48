/*
 * Full-screen pop-up with a dimmed backdrop that lists every entry of CategoryConfig.categories in
 * a grid. The constructor inflates the layout, binds GridViewAdapter and passes grid taps to the
 * caller's listener, so the caller decides what a tap does and must close the window. The back
 * button only dismisses. The adapter reads the global list on each call instead of copying it, so
 * grid positions are indexes into that list.
 */
package com.nornezo.nxgd.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nornezo.nxgd.CategoryConfig;
import com.nornezo.nxgd.R;
import com.nornezo.nxgd.beans.CategoryDO;

/**
 * 右侧栏目展示 pop窗口
 **/
public class WasuColumnPopWindow extends PopupWindow {
    private GridView column_gv;

    /**
     * 构造函数
     *
     * @param context 传入的context
     */
    public WasuColumnPopWindow(Context context, AdapterView.OnItemClickListener itemsOnClick) {

        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the window has no parent view, so any layout params
        // on the XML root are not applied.
        View view = inflater.inflate(R.layout.wasu_popwindow_column, null);

        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        column_gv = (GridView) view.findViewById(R.id.gridView);
        GridViewAdapter adapter = new GridViewAdapter(context);

        // A transparent selector hides the default pressed highlight on grid cells.
        column_gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        column_gv.setAdapter(adapter);
        // Each tap reaches the caller's listener with the tapped position.
        column_gv.setOnItemClickListener(itemsOnClick);
        // 设置弹出窗体的View
        this.setContentView(view);

        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setAnimationStyle(R.style.wasu_popwin_right_anim);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // Black with alpha 0xb0 (176 of 255, about 69% opaque) dims the screen behind the grid.
        this.setBackgroundDrawable(dw);
    }

    /**
     * Adapter over the global category list; it keeps the context only to inflate cells.
     */
    public class GridViewAdapter extends BaseAdapter {
        private Context mContext;

        public GridViewAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            // A null global list shows as an empty grid.
            if (CategoryConfig.categories == null) {
                return 0;
            }
            return CategoryConfig.categories.size();
        }

        @Override
        public Object getItem(int position) {
            if (CategoryConfig.categories != null) {
                return CategoryConfig.categories.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // New cells are inflated and get a holder stored in their tag, while recycled cells
            // reuse that holder, so findViewById runs once per cell.
            CategoryViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.wasu_item_gridview_column, parent, false);
                holder = new CategoryViewHolder();
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                convertView.setTag(holder);
            } else {
                holder = (CategoryViewHolder) convertView.getTag();
            }
            // Reads the global list without a null check; the grid asks only for positions below
            // getCount, which is 0 when the list is null.
            CategoryDO data = CategoryConfig.categories.get(position);
            holder.tvTitle.setText(data.getName());

            return convertView;
        }

        private class CategoryViewHolder {
            private TextView tvTitle;
        }
    }


}
