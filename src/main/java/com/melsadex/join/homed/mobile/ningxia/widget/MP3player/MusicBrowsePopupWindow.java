/*
 * Shows the current play list in a nearly full-screen popup that slides in from the bottom, with a
 * title giving the song count and a close button. The inner adapter renders one row per
 * MusicPlayItem and paints the row whose id matches musicid in green; refresh swaps that id and
 * asks the adapter to redraw. Tapping a row closes the popup and then passes the song id to the
 * registered MusicListener.
 */
package com.melsadex.join.homed.mobile.ningxia.widget.MP3player;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melsadex.join.homed.helper.TimeHelper;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.widget.MP3player.MusicPlayObject.MusicPlayItem;

import java.util.ArrayList;
import java.util.List;

public class MusicBrowsePopupWindow extends PopupWindow{
	
	/**
	 * Callbacks to the owner of the popup; onItemClick receives the id of the tapped song.
	 */
	public interface MusicListener {
		public void onItemClick(String id);

		public void onPLayModeChanged(int mode);
	}
	
	private FragmentActivity mContext;
	private List<MusicPlayItem> musicLists=new ArrayList<MusicPlayItem>();
	private View view;
	/**
	 * Id of the song drawn highlighted; compared with each item's id in getView and replaced by
	 * refresh.
	 */
	private String musicid;
	private MusicAdapter musicAdapter;
	private MusicListener mListener;
	
	public MusicBrowsePopupWindow(FragmentActivity context,List<MusicPlayItem> _musicLists,String _musicid){
		super(context);
		mContext=context;
		musicLists=_musicLists;
		musicid=_musicid;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.fragment_set, null);
		view.findViewById(R.id.newtitle1).setBackgroundColor(Color.TRANSPARENT);
		ImageView back=(ImageView) view.findViewById(R.id.title_back);
		back.setVisibility(View.INVISIBLE);
		TextView titleText=(TextView) view.findViewById(R.id.title_text);
		// The count is taken once here, so it does not change if the list grows or shrinks later.
		titleText.setText("全部歌曲（"+_musicLists.size()+"首）");
		titleText.setTextColor(mContext.getResources().getColor(R.color.gray));
		
		TextView titleRight=(TextView) view.findViewById(R.id.title_right);
		titleRight.setText("关闭");
		titleRight.setVisibility(View.VISIBLE);
		titleRight.setTextColor(mContext.getResources().getColor(R.color.gray));
		
		ListView mListView=(ListView) view.findViewById(R.id.set_list);
		mListView.setBackgroundColor(Color.TRANSPARENT);
		mListView.setDividerHeight(0);
		
		this.setContentView(view);
		// 设置弹出窗口的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗口的高
		Display d = mContext.getWindowManager().getDefaultDisplay(); 
		int height= d.getHeight();
		// Integer arithmetic: a 1920-pixel display gives 1920*34/35 = 1865, leaving a thin strip
		// of the screen uncovered.
		this.setHeight(height*34/35);
		// 将弹出窗口设置成可点击
		this.setFocusable(true);
		// 设置弹出窗口的入场动画
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xF6222222);
		// 点击窗口外的区域，关闭窗口
		this.setBackgroundDrawable(dw);

		// The adapter holds the same list object that was passed in, not a copy.
		musicAdapter=new MusicAdapter(musicLists);
		mListView.setAdapter(musicAdapter);
		
		titleRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isShowing()){
					dismiss();
				}
			}
		});
	}
	
	public void setListener(MusicListener _listener){
		mListener=_listener;
	}
	
	
	/**
	 * Only the highlight changes; redrawing the rows recolours whichever item now matches the new
	 * id.
	 */
	public void refresh(String _musicid){
		musicid=_musicid;
		if(musicAdapter!=null){
			musicAdapter.notifyDataSetChanged();
		}
	}
	
	class MusicAdapter extends BaseAdapter {
		
		private List<MusicPlayItem> lists;

		public MusicAdapter(List<MusicPlayItem> _lists) {
			lists = _lists;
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
		public View getView(int position, View convertView, ViewGroup parent) {

			final View view = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_music, parent, false);

			TextView name = (TextView) view.findViewById(R.id.music_name);
			TextView desc = (TextView) view.findViewById(R.id.music_desc);
			TextView duration = (TextView) view
					.findViewById(R.id.music_duration);
			final MusicPlayItem item = (MusicPlayItem) getItem(position);

			name.setText(item.getMusic_name());

			// Album and duration text are only set when present, so an empty album or a duration
			// of 0 leaves the layout's own text in place.
			if (!TextUtils.isEmpty(item.getAlbum_name())) {
				desc.setText(item.getAlbum_name());
			}
			if (item.getDuration() != 0) {
				duration.setText(TimeHelper.getTimeFromSecond(item
						.getDuration()));
			}

			// musicid may be null; equals then simply returns false and no row is highlighted.
			if (item.getMusic_id().equals(musicid)) {
				name.setTextColor(Color.GREEN);
				desc.setTextColor(Color.GREEN);
				duration.setTextColor(Color.GREEN);
			} else {
				name.setTextColor(mContext.getResources().getColor(R.color.gray));
				desc.setTextColor(mContext.getResources().getColor(R.color.gray_textcolor));
				duration.setTextColor(mContext.getResources().getColor(R.color.gray_textcolor));
			}

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The popup is closed before the listener runs, so the listener sees it
					// already dismissed.
					if (isShowing()) {
						dismiss();
					}
					if (mListener != null) {
						mListener.onItemClick(item.getMusic_id());
					}
				}
			});
			return view;
		}
	}


}
