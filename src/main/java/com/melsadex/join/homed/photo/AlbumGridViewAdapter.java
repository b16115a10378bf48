/*
 * Shows the album's pictures in a grid of recycled cells, each with an image, a toggle and a mark,
 * and keeps the set of checked pictures across cell reuse. The constructor seeds that set from the
 * given selected items. getView binds each cell from the set. A tap first hands the toggle's new
 * state to the listener, then stores whatever state the toggle has afterwards. Selection is keyed
 * by image path, so items sharing a path share one checked state.
 */
package com.melsadex.join.homed.photo;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.melsadex.join.homed.mobile.ningxia.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Grid of the album's pictures; a tap toggles a picture and is handed to the listener, which
 * decides (it may uncheck it again). The mark shows on the checked pictures.
 */
public class AlbumGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<ImageItem> dataList;
    /**
     * The only selection state that outlives a cell, since each bind in getView reads it again
     * instead of trusting the recycled toggle.
     */
    private Set<String> selectedPaths = new HashSet<String>();
    private OnItemClickListener mOnItemClickListener;

    public AlbumGridViewAdapter(Context context, List<ImageItem> dataList, List<ImageItem> selectedDataList) {
        mContext = context;
        // A null list becomes empty, so getCount returns 0 rather than failing.
        this.dataList = dataList == null ? new ArrayList<ImageItem>() : dataList;
        if (selectedDataList != null) {
            for (ImageItem item : selectedDataList) {
                // Only the paths are taken; the adapter keeps no reference to selectedDataList.
                selectedPaths.add(item.getImagePath());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ToggleButton view, int position, boolean isChecked, TextView chooseBt);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // View holder pattern: the child views are looked up once per inflated cell and found
        // again through the tag on reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.plugin_camera_select_imageview, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
            holder.toggleButton = (ToggleButton) convertView.findViewById(R.id.toggle_button);
            holder.choosetoggle = (TextView) convertView.findViewById(R.id.choosedbt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ImageItem item = dataList.get(position);
        // The thumbnail is preferred; a null or empty thumbnail path falls back to the full
        // picture.
        String path = TextUtils.isEmpty(item.getThumbnailPath()) ? item.getImagePath() : item.getThumbnailPath();
        Glide.with(mContext).load(new File(path)).placeholder(R.drawable.bg_item).into(holder.imageView);

        // Set on every bind because a recycled cell still shows the previous item's checked state
        // and mark.
        boolean selected = selectedPaths.contains(item.getImagePath());
        holder.toggleButton.setChecked(selected);
        holder.choosetoggle.setVisibility(selected ? View.VISIBLE : View.GONE);
        // Replaced on every bind so the click acts on the position and item now in this cell, not
        // the one it showed before.
        holder.toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The click has already flipped the toggle, so isChecked is the new state.
                    mOnItemClickListener.onItemClick(holder.toggleButton, position,
                            holder.toggleButton.isChecked(), holder.choosetoggle);
                }
                // Keeps what the listener left, so a recycled cell shows the same state.
                if (holder.toggleButton.isChecked()) {
                    selectedPaths.add(item.getImagePath());
                } else {
                    selectedPaths.remove(item.getImagePath());
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        ImageView imageView;
        ToggleButton toggleButton;
        TextView choosetoggle;
    }
}
