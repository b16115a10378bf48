/*
 * Feeds a grid with TypeChildren entries, each shown as a name and an icon looked up through
 * TypeUtils. The constructor stores the caller's list, and removeView and swapView change that
 * list in place. For drag-and-drop, hidePosition marks one cell rendered as GONE: swapView moves
 * an item and hides it at its destination, and showHideView makes every cell visible again.
 */
package com.melsadex.join.homed.mobile.ningxia.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsadex.join.homed.entity.TypeListObject.TypeChildren;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.utils.TypeUtils;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {
    // 定义Context
    private Context context;
    private List<TypeChildren> typeList;

    /**
     * INVALID_POSITION matches no index, so every cell is visible.
     */
    private int hidePosition = AdapterView.INVALID_POSITION;//隐藏 View 的位置


    public GridViewAdapter(Context context,List<TypeChildren> strList) {
        this.context = context;
        this.typeList = strList;
    }
    @Override
    public int getCount() {
        return typeList.size();
    }

    @Override
    public TypeChildren getItem(int position) {
        return typeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever it is moved or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.grid_item_typelist, parent, false);
        }
        TypeChildren currentElement = typeList.get(position);

        TypeUtils.TypeItemInfo typeItemInfo;
        // A label position of 0 means the lookup key is the id, otherwise the label position, both
        // as decimal strings; for example id 12 with label 0 gives "12", and label 3 gives "3".
        if(currentElement.getLabelPosition()==0){
            typeItemInfo = TypeUtils.getInstance().geTypeItemInfo(currentElement.getId()+"");
        }else{
            typeItemInfo = TypeUtils.getInstance().geTypeItemInfo(currentElement.getLabelPosition()+"");
        }

        TextView textView = (TextView) view.findViewById(R.id.text);
        ImageView iconImageView = (ImageView) view.findViewById(R.id.icon);
        iconImageView.setImageResource(typeItemInfo.getDrawable());
        textView.setText(currentElement.getName());
        // Visibility is set in both branches because a recycled view may still be hidden from an
        // earlier position.
        if (position != hidePosition) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
        return view;
    }

    public void hideView(int pos) {
        hidePosition = pos;
        notifyDataSetChanged();
    }

    public void showHideView() {
        hidePosition = AdapterView.INVALID_POSITION;
        notifyDataSetChanged();
    }

    public void removeView(int pos) {
        // An out-of-range pos makes List.remove throw IndexOutOfBoundsException.
        typeList.remove(pos);
        notifyDataSetChanged();
    }

    public void swapView(int draggedPos, int destPos) {
        // 从前向后拖动，其他item依次前移
        if (draggedPos < destPos) {
            // For [A,B,C,D] with a drag from 1 to 3: B is added at 4, giving [A,B,C,D,B], then
            // index 1 is removed, giving [A,C,D,B].
            typeList.add(destPos + 1, getItem(draggedPos));
            typeList.remove(draggedPos);
        }
        // 从后向前拖动，其他item依次后移
        else if (draggedPos > destPos) {
            // For a drag from 3 to 1: D is added at 1, giving [A,D,B,C,D], then the old copy,
            // shifted to index 4, is removed.
            typeList.add(destPos, getItem(draggedPos));
            typeList.remove(draggedPos + 1);
        }
        // The moved item stays hidden at its new slot until showHideView is called. Equal
        // positions leave the list unchanged but still hide that slot.
        hidePosition = destPos;
        notifyDataSetChanged();
    }
}
