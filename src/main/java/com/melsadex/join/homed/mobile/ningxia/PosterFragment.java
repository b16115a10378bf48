/*
 * Shows a grid of poster and still images from a list of URLs passed in the fragment arguments,
 * with a back button and a title. createFragment packs the URL list into the arguments, and
 * onCreateView reads it back before building the grid. Tapping a cell opens an
 * ImageBrowsePopupWindow on the full list at that index.
 */
package com.melsadex.join.homed.mobile.ningxia;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melsadex.android.net.imgcache.SharedImageFetcher;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.mobile.ningxia.widget.ImageBrowsePopupWindow;
import com.melsadex.join.homed.mobile.ningxia.widget.RatioImageView;

import java.util.ArrayList;
import java.util.List;

public class PosterFragment extends BaseFragment {
    public static String TAG = PosterFragment.class.getSimpleName();

    private ImageView back;
    private TextView title;

    private GridView mGridView;

    private List<String> urls;

    /**
     * The caller's list must be an ArrayList, because it is cast to one before being stored in the
     * arguments bundle under "data".
     */
    public static PosterFragment createFragment(List<String> post_urls) {
        PosterFragment posterFragment = new PosterFragment();

        Bundle args = new Bundle();
        args.putStringArrayList("data", (ArrayList<String>) post_urls);
        posterFragment.setArguments(args);

        return posterFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads back the list stored by createFragment, so the fragment must be created through
        // that method or the arguments will lack the list.
        urls = getArguments().getStringArrayList("data");

        View view = inflater.inflate(R.layout.fragment_poster, container, false);
        initUI(view);

        return view;
    }

    private void initUI(View v) {
        back = (ImageView) v.findViewById(R.id.title_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        title = (TextView) v.findViewById(R.id.title_text);
        title.setText("海报和剧照("+60+")");

        mGridView = (GridView) v.findViewById(R.id.gridview);
        mGridView.setAdapter(new PosterAdapter(urls));
    }

    /**
     * Grid adapter over the URL list. getCount and getItem index that list directly.
     */
    class PosterAdapter extends BaseAdapter {
        List<String> post_urls;

        public PosterAdapter(List<String> _lists) {
            post_urls = _lists;
        }

        /**
         * Replaces the backing list and redraws. Cell clicks still browse the fragment's own urls
         * list, not this one.
         */
        public void setData(List<String> _lists) {
            this.post_urls = _lists;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return post_urls.size();
        }

        @Override
        public Object getItem(int position) {
            return post_urls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new cell on every call instead of reusing convertView, and clears the
            // cell's padding.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_poster, parent, false);
            RatioImageView img = (RatioImageView) view.findViewById(R.id.img);
            view.setPadding((int) Config.dp2px(0), (int) Config.dp2px(0), (int) Config.dp2px(0), (int) Config.dp2px(0));
            // Empty or null URLs leave the image unloaded.
            if(!TextUtils.isEmpty(post_urls.get(position)))
                SharedImageFetcher.getSharedFetcher(img.getContext()).loadImage(post_urls.get(position), img);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the browser on the full URL list starting at the tapped index,
                    // anchored to the bottom centre of the grid.
                    ImageBrowsePopupWindow pop = new ImageBrowsePopupWindow(getActivity(), urls, position,0);
                    pop.showAtLocation(mGridView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });
            return view;
        }
    }
}
