/*
 * Shows a near-full-screen popup that lists songs, with a header giving the song count and a close
 * button. The constructor builds the whole view tree and gives the caller's list to an inner
 * adapter. The adapter draws each row and colors the row whose id matches the stored current id.
 * Calling refresh with a new id repaints the rows. Tapping a row dismisses the popup and then
 * reports that song's id to the listener passed to setListener.
 */
package com.melsadex.mobile.music.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melsadex.join.homed.helper.TimeHelper;
import com.melsadex.join.homed.mobile.ningxia.widget.MP3player.MusicPlayObject.MusicPlayItem;
import com.melsadex.mobile.music.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌曲列表PopupWindow
 *
 */
public class MusicBrowsePopupWindow extends PopupWindow {

    private FragmentActivity mContext;
    /**
     * The empty list here is replaced by the constructor argument, and the adapter keeps that same
     * list reference, so later changes to it appear after refresh.
     */
    private List<MusicPlayItem> musicLists = new ArrayList<MusicPlayItem>();
    private View view;

    private MusicAdapter musicAdapter;
    private MusicListener mListener;

    /**
     * Id of the song drawn highlighted; getView compares it with each item's music id, so a null
     * id highlights no row.
     */
    private String musicid;

    public MusicBrowsePopupWindow(FragmentActivity context,
                                  List<MusicPlayItem> musicLists, String musicid) {
        super(context);
        this.mContext = context;
        this.musicLists = musicLists;
        this.musicid = musicid;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.listview_with_titlebar, null);
        view.findViewById(R.id.newtitle1).setBackgroundColor(Color.TRANSPARENT);
        TextView tv=(TextView)view.findViewById(R.id.title_back);
        tv.setVisibility(View.INVISIBLE);
        TextView tview = (TextView) view.findViewById(R.id.title_text);
        // The count is read once here, e.g. a 12-item list gives 全部歌曲（12首）; refresh does not
        // update it.
        tview.setText("全部歌曲（" + musicLists.size() + "首）");
        tview.setTextColor(mContext.getResources().getColor(R.color.gray));
        TextView btn = (TextView) view.findViewById(R.id.title_right);
        btn.setText("关闭");
        btn.setVisibility(View.VISIBLE);
        btn.setTextColor(mContext.getResources().getColor(R.color.gray));
        ListView listView = (ListView) view.findViewById(R.id.set_list);
        listView.setBackgroundColor(Color.TRANSPARENT);
        listView.setDividerHeight(0);
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        // Height is 34/35 of the display height, e.g. 1750 px gives 1750*34/35 = 1700; multiplying
        // first keeps integer division from dropping the fraction early.
        int height = mContext.getWindowManager().getDefaultDisplay().getHeight() * 34 / 35;
        this.setHeight(height);
        // Focusable together with a non-null background drawable lets the popup take the back key
        // and close on outside touches; the background is a mostly opaque dark gray.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        this.setBackgroundDrawable(new ColorDrawable(0xF6222222));
        musicAdapter = new MusicAdapter(musicLists);
        listView.setAdapter(musicAdapter);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MusicBrowsePopupWindow.this.isShowing()) {
                    MusicBrowsePopupWindow.this.dismiss();
                }
            }
        });

    }

    public void setListener(MusicListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Only the highlighted id changes; notifying the adapter makes every visible row redraw
     * against the new id.
     */
    public void refresh(String musicid) {
        this.musicid = musicid;
        if (musicAdapter != null) {
            musicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter over the caller's list, using each item's position as its id.
     */
    class MusicAdapter extends BaseAdapter {
        private List<MusicPlayItem> lists;

        public MusicAdapter(List<MusicPlayItem> lists) {
            this.lists = lists;
        }

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // A fresh row is inflated on every call, so text skipped below keeps the layout
            // default instead of showing another song's album or duration.
            View v = LayoutInflater.from(mContext).inflate(
                    R.layout.list_item_music, viewGroup, false);
            TextView name = (TextView) v.findViewById(R.id.music_name);
            TextView desc = (TextView) v.findViewById(R.id.music_desc);
            TextView duration = (TextView) v
                    .findViewById(R.id.music_duration);

            final MusicPlayItem item = (MusicPlayItem) getItem(i);
            name.setText(item.getMusic_name());
            if (!TextUtils.isEmpty(item.getAlbum_name())) {
                desc.setText(item.getAlbum_name());
            }
            if (item.getDuration() != 0) {
                duration.setText(TimeHelper.getTimeFromSecond(item.getDuration()));
            }
            // The current song is drawn in opaque green on all three texts; every other row uses
            // the gray theme colors.
            if (item.getMusic_id().equals(musicid)) {
                name.setTextColor(0xff00ff00);
                desc.setTextColor(0xff00ff00);
                duration.setTextColor(0xff00ff00);
            } else {
                name.setTextColor(mContext.getResources().getColor(R.color.gray));
                desc.setTextColor(mContext.getResources().getColor(
                        R.color.gray_textcolor));
                duration.setTextColor(mContext.getResources().getColor(
                        R.color.gray_textcolor));
            }
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup closes first and the listener then gets the song id; item is
                    // captured as final, so each row's click reports its own song.
                    if (isShowing())
                        dismiss();
                    if (mListener != null)
                        mListener.onItemClick(item.getMusic_id());
                }
            });

            return v;
        }
    }

    /**
     * Callback for the popup's owner; onItemClick receives the tapped song's id after the popup
     * has been dismissed.
     */
    public static interface MusicListener {

        public void onItemClick(String musicid);

        public void onPLayModeChanged(int mode);
    }
}
