/*
 * Lists offline download tasks from DownloadTaskManager in two tabs and lets the user play, pause,
 * resume or delete them: tasks with status 2 go under the finished tab and all others under the
 * downloading tab. A Handler runs two self-rescheduling loops that onResume starts and onPause
 * stops. START_ADNIM rebuilds the list through getData, repeating each second only on the
 * downloading tab outside edit mode, and UPDATE_ITEM_ANIM refreshes the storage line every ten
 * seconds. Edit mode shows checkboxes backed by selectedMap and selectedCount plus a delete bar,
 * while swiping a row reveals a single-row delete. getView reads currentModel, the tab selection
 * and selectedMap, so each mode or selection change ends in notifyDataSetChanged.
 */
package com.melsadex.join.homed.mobile.ningxia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.melsadex.android.net.imgcache.SharedImageFetcher;
import cn.melsadex.android.util.LogUtils;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.ArraySwipeAdapter;
import com.google.gson.Gson;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.helper.FormetSizeHelper;
import com.melsadex.join.homed.helper.TimeHelper;
import com.melsadex.join.homed.mobile.ningxia.anim.LayoutSizeAnimation;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;
import com.melsadex.join.homed.mobile.ningxia.widget.IconLinearLayout;
import com.melsadex.join.homed.offline.DownloadTaskManager;
import com.melsadex.join.homed.offline.LocalDownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfflineListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private static final String TAG = "OfflineListFragment";
	ListView mListView;
	MyAdapter mAdapter;
	DownloadTaskManager DTManager;

	private View popView;
	private TextView storage_info;
	TextView edit;
	private TextView textview_downloaded;
	private TextView textview_select;
	private TextView textview_delete;
	private TextView textview_downloading;
	
	List<DownloadTask> taskList;
	/**
	 * Keyed by contentId as a string. Every task in taskList needs an entry, because getView,
	 * onItemClick and the delete listener unbox the lookup directly; getData, EnterAllSelected and
	 * EnterNoSelected put one for each listed task.
	 */
	private Map<String, Boolean> selectedMap = new HashMap<String, Boolean>();
	/**
	 * Number of true entries in selectedMap, kept in step by hand. getData clears the map without
	 * touching this count, which is why polling is halted while editing.
	 */
	private int selectedCount=0;
	/**
	 * Starts at MODEL_CANCLE_EDIT (1), the normal browsing mode.
	 */
	private int currentModel=1;
	private static final int MODEL_EDIT=2;
	private static final int MODEL_CANCLE_EDIT=1;
	private View nodataView;
	private TextView nodataTextView;
	public Handler mHandler;
	/**
	 * Message codes for the list-refresh loop and the storage-info loop.
	 */
	private static final int START_ADNIM=0;
	private static final int UPDATE_ITEM_ANIM=1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.frag_offlinelist, container, false);
		DTManager = DownloadTaskManager.getInstance();
		// May be null when external storage is unavailable; getAvailaleSize then skips its update.
		sdFile = getActivity().getExternalFilesDir(null);
		initUI(root);
		// The adapter starts empty and is filled by the first getData call posted from onResume.
		mListView.setAdapter(mAdapter = new MyAdapter(getActivity(), new ArrayList<DownloadTask>()));
		mListView.setOnItemClickListener(this);

		// Created after initUI; the listeners set up there only touch mHandler when clicked, after
		// onCreateView has returned.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==START_ADNIM){
					// 下载中列表每1秒刷新一次
					getData();
					// Rescheduling only here keeps one chain alive. On the finished tab or in edit
					// mode the list refreshes once per message, and the loop ends until some
					// action posts START_ADNIM again.
					if (textview_downloading.isSelected()&&currentModel==MODEL_CANCLE_EDIT) {
						mHandler.sendEmptyMessageDelayed(START_ADNIM, 1000);
					}
					
				}else if(msg.what==UPDATE_ITEM_ANIM){
					getAvailaleSize();
					mHandler.sendEmptyMessageDelayed(UPDATE_ITEM_ANIM, 10000);
				}

				super.handleMessage(msg);

			}

		};

		return root;
	}

	@Override
	public void onPause() {
		// Stops both loops so no refresh touches the views while paused; onResume restarts them.
		mHandler.removeMessages(START_ADNIM);
		mHandler.removeMessages(UPDATE_ITEM_ANIM);
		
		
		// Records a download update entry stamped with the current UTC time each time the screen
		// is paused.
		dbHelper.getInstance(getActivity()).insertUpdate(dbHelper.UpdateType.UpdateDownload, "null",
				"null", "" + TimeHelper.getUTCtime(), 0);
		
		super.onPause();
	}

	@Override
	public void onResume() {
		// Posting at once gives a fresh list and storage line as soon as the screen shows.
		mHandler.sendEmptyMessage(START_ADNIM);
		mHandler.sendEmptyMessage(UPDATE_ITEM_ANIM);
		
		super.onResume();
	}

	private void initUI(View root) {
		mListView = (ListView) root.findViewById(R.id.offline_listview);
		nodataView = root.findViewById(R.id.view_nodata);
		nodataTextView = (TextView) root.findViewById(R.id.offline_nodata);
		textview_downloaded = (TextView) root.findViewById(R.id.downloaded_textview);
		// Initial tab state: downloading is selected and themed, finished is unselected and grey.
		// getData picks which tasks to list from these isSelected flags.
		textview_downloaded.setSelected(false);
		textview_downloaded.setTextColor(getResources().getColor(R.color.home_typelist_icon_textcolor));
		textview_downloaded.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				textview_downloaded.setSelected(true);
				textview_downloading.setSelected(false);
				textview_downloaded.setTextColor(getResources().getColor(Config.currentThemeColorId));
				textview_downloading.setTextColor(getResources()
						.getColor(R.color.home_typelist_icon_textcolor));
				// Removing before posting keeps a single START_ADNIM queued; posting alone would
				// start a second one-second chain beside the running one.
				mHandler.removeMessages(START_ADNIM);
				mHandler.sendEmptyMessage(START_ADNIM);
				// Switching tabs while editing drops back to normal mode, so a selection made on
				// one tab is not applied to the other tab's list.
				if(currentModel==MODEL_EDIT){
					showCancleEditModel();
				}
			}

		});
		textview_downloading = (TextView) root.findViewById(R.id.downloading_textview);
		textview_downloading.setSelected(true);
		textview_downloading.setTextColor(getResources().getColor(Config.currentThemeColorId));
		textview_downloading.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				textview_downloading.setSelected(true);
				textview_downloaded.setSelected(false);
				textview_downloading.setTextColor(getResources().getColor(Config.currentThemeColorId));
				textview_downloaded.setTextColor(getResources()
						.getColor(R.color.home_typelist_icon_textcolor));
				mHandler.removeMessages(START_ADNIM);
				mHandler.sendEmptyMessage(START_ADNIM);
				if(currentModel==MODEL_EDIT){
					showCancleEditModel();
				}
			}

		});

		popView = root.findViewById(R.id.popView);
		storage_info = (TextView) root.findViewById(R.id.storage);

		ImageView back = (ImageView) root.findViewById(R.id.toolbar_left);
		textview_select = (TextView) root.findViewById(R.id.allSelect);
		textview_select.setSelected(false);
		textview_delete = (TextView) root.findViewById(R.id.delete);
		TextView title = (TextView) root.findViewById(R.id.toolbar_center);
		title.setText("随身看");
		edit = (TextView) root.findViewById(R.id.toolbar_right);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(currentModel==MODEL_EDIT){
					showCancleEditModel();
				}
				getActivity().onBackPressed();
			}

		});


		textview_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The selected state of this button records whether everything is currently
				// selected.
				if(!textview_select.isSelected()){
					EnterAllSelected();
				}else{
					EnterNoSelected();
				}

			}
		});
		
		textview_delete.setOnClickListener(popListener);
		edit.setOnClickListener(editListener);
	}
	
	private void showNodata(){
		nodataView.setVisibility(View.VISIBLE);
		if(textview_downloading.isSelected()){
			nodataTextView.setText(R.string.offline_nodata_downloading_message);
		}
		else{
			nodataTextView.setText(R.string.offline_nodata_downloaded__message);
		}
		mListView.setVisibility(View.GONE);
		edit.setClickable(false);
		// getResources needs the fragment attached, and getData can run from a queued message, so
		// the colour change is skipped when detached.
		if(isAdded())edit.setTextColor(getResources().getColor(R.color.gray_textcolor));
	}
	
	private void showListView(){
		// getData calls this every second; returning early when the list is already visible avoids
		// resetting the edit button on each tick.
		if(mListView.getVisibility()==View.VISIBLE)
			return;
		
		nodataView.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		edit.setClickable(true);
		if(isAdded())edit.setTextColor(getResources().getColor(R.color.white));
	}
	
	View.OnClickListener editListener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if(currentModel==MODEL_CANCLE_EDIT){
				showEditModel();
			}else{
				showCancleEditModel();
			}	
		}
		
	};
	
	View.OnClickListener popListener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// When every listed task is selected, the whole list goes to deleteTasks in one call;
			// otherwise each selected task is deleted on its own. With 3 of 3 selected that is one
			// deleteTasks call; with 2 of 3 selected, two deleteTask calls.
			if(selectedCount==taskList.size()){
				cancelAll();
			}else{
				for(DownloadTask task:taskList){
					if(selectedMap.get(task.contentId+"")){
						cancel(task);
					}
				}		
			}
			// Leaving edit mode restarts the refresh, which reloads the list without the deleted
			// tasks.
			showCancleEditModel();
		}	
	};
	
	private void showEditModel(){
		// Only the first open position is closed, so a swiped-open row does not stay revealed
		// while the checkboxes show.
		List<Integer> list=mAdapter.getOpenItems();
		if (list != null && list.size() > 0) {
			final int position = list.get(0);
			if (position != -1) {
				mAdapter.closeItem(position,true);
			}
		}
		
		currentModel=MODEL_EDIT;
		edit.setText("取消");
		// Polling stops while editing because getData rebuilds selectedMap with every entry false,
		// which would wipe the user's choices.
		mHandler.removeMessages(START_ADNIM);
		popView.setVisibility(View.VISIBLE);
		storage_info.setVisibility(View.GONE);
		mAdapter.notifyDataSetChanged();
		// Clears any earlier selection and resets the delete label.
		EnterNoSelected();
	}
	
	private void showCancleEditModel(){
		List<Integer> list=mAdapter.getOpenItems();
		
		if (list != null && list.size() > 0) {
			final int position = list.get(0);
			if (position != -1) {
				mAdapter.closeItem(position,true);
			}
		}
		currentModel=MODEL_CANCLE_EDIT;
		edit.setText("编辑");
		// Same remove-then-post as the tab listeners; it restarts the one-second loop that edit
		// mode halted.
		mHandler.removeMessages(START_ADNIM);
		mHandler.sendEmptyMessage(START_ADNIM);
		popView.setVisibility(View.GONE);
		storage_info.setVisibility(View.VISIBLE);
		mAdapter.notifyDataSetChanged();
	}

	public void EnterAllSelected() {
		textview_select.setText("取消全选");
		textview_select.setSelected(true);
		// Example: with 4 listed tasks the count becomes 4 and the button reads 删除(4).
		selectedCount=taskList.size();
		for(DownloadTask task:taskList){
			selectedMap.put(task.contentId+"", true);	
		}
		textview_delete.setText("删除(" + selectedCount + ")");
		mAdapter.notifyDataSetChanged();
	}

	public void EnterNoSelected() {
		textview_select.setText("全选");
		textview_select.setSelected(false);
		selectedCount=0;
		for(DownloadTask task:taskList){
			selectedMap.put(task.contentId+"", false);	
		}
		textview_delete.setText("删除");
		mAdapter.notifyDataSetChanged();

	}

	private void getData() {
		// Builds a new list on each call; mAdapter.setItem then copies it into the adapter.
		taskList = new ArrayList<DownloadTask>();
		selectedMap.clear();
		List<DownloadTask> indexList = DTManager.getAllTasks();
		int downloadedCount = 0;
		int downloadingCount = 0;
		// Both counts cover all tasks whatever tab is selected, for the tab labels. Example: 3
		// tasks with status 2 and 2 others, on the downloading tab, give 已完成(3), 正在下载(2) and a
		// two-row list.
		for (DownloadTask task : indexList) {
			if (task.status == 2) {
				// downloaded
				downloadedCount += 1;
				if (textview_downloaded.isSelected()) {
					taskList.add(task);
					selectedMap.put(task.contentId+"", false);
				}
			} else {
				// downloading
				downloadingCount += 1;
				if (textview_downloading.isSelected()) {
					taskList.add(task);
					selectedMap.put(task.contentId+"", false);
				}
			}
		}

		if (downloadedCount != 0) {
			textview_downloaded.setText("已完成" + "(" + downloadedCount + ")");
		} else {
			textview_downloaded.setText("已完成");
		}
		if (downloadingCount != 0) {
			textview_downloading.setText("正在下载" + "(" + downloadingCount + ")");
		} else {
			textview_downloading.setText("正在下载");
		}
		
		// An empty result only swaps in the placeholder and disables edit; the adapter is not
		// refilled in that case.
		if(taskList.size()<=0){
			showNodata();
		}else{
			showListView();
			mAdapter.setItem(taskList);
		}
		

	}
	
	private File sdFile;
	private void getAvailaleSize(){
		if(sdFile==null) return;
		// StatFs reports on the filesystem that holds the app's external files directory.
		StatFs statfs = new StatFs(sdFile.getPath());
		long availableBlocks = statfs.getAvailableBlocks();
		long blockSize = statfs.getBlockSize();
		LogUtils.i(TAG, "blockSize:"+blockSize+"  availableBlocks:"+availableBlocks);
		// The product is computed as a long before widening to double; for example, 1,000,000 free
		// blocks of 4096 bytes give 4,096,000,000.
		double availbleRaw = availableBlocks * blockSize; 
		String availble;
		availble = FormetSizeHelper.FormetFileSizeofDouble(availbleRaw);

		long occupiedRaw=0; 
		String occupied;
		List<DownloadTask> indexList = DTManager.getAllTasks();
		for (DownloadTask task : indexList) {
			// Occupied space counts only finished tasks, summing their fileSize.
			if (task.status == 2) {
				occupiedRaw+=task.fileSize;
			}
		}
		occupied = FormetSizeHelper.FormetFileSizeofDouble(occupiedRaw);
		
		String statusString="占用空间"+occupied+",可用空间"+availble; 
		storage_info.setText(statusString);
	}

	private void cancelAll() {
		DTManager.deleteTasks(taskList);
	}

	private void cancel(DownloadTask task) {
		DTManager.deleteTask(task);
	}

	private void loadDataForItem(final DownloadTask task, MyAdapter.MyView myView) {
		// Maps task status to the status icon index: 1 to 0, 3 to 1, 0 to 2, and any other value
		// to 3. The log messages below name 1 as downloading, 3 as paused and -1 as error.
		if(task.status==1)
			myView.status.setStatus(0);	
		else if(task.status==3)
			myView.status.setStatus(1);
		else if(task.status==0)
			myView.status.setStatus(2);
		else 
			myView.status.setStatus(3);
		
		// 只有下载中的任务显示速度
		if(task.status!=1){
			// getView has just made speed visible on the downloading tab, so this must run after
			// it to hide the speed of rows not downloading.
			myView.speed.setVisibility(View.GONE);
		}
		myView.progressBar.setProgress(task.progress);
		
		// A new listener is set on each bind because rows are recycled and the captured task
		// changes.
		myView.poster.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In edit mode taps belong to selection, so poster actions are ignored.
				if(currentModel==MODEL_EDIT) return;
				
				if(task.status==1){
					LogUtils.i(TAG, "setOnClickListener,status=STATUS_DOWNLOADING");

					// Pausing or resuming is followed by an immediate refresh, removing first so
					// only one refresh chain runs.
					DTManager.pauseTask(task);
					mHandler.removeMessages(START_ADNIM);
					mHandler.sendEmptyMessage(START_ADNIM);
				}
				else if(task.status==3){
					LogUtils.i(TAG, "setOnClickListener,status=STATUS_PAUSED");
					DTManager.resumeTask(task);
					mHandler.removeMessages(START_ADNIM);
					mHandler.sendEmptyMessage(START_ADNIM);
				}
				else if(task.status==-1){
					LogUtils.i(TAG, "setOnClickListener,status=STATUS_ERROR");	
					// No refresh is posted here; the row changes on a later refresh.
					LocalDownloadManager.getInstance().resumeDownload(task);
					
				}
				else if(task.status==2){
					// Passes the local file path, the stored content JSON, the type and the
					// content id as a string to the player.
					Intent intent = new Intent(getActivity(), VideoView_Local.class);
					intent.putExtra("filePath", task.file);
					intent.putExtra("content", task.contentJson);
					intent.putExtra("type", task.type);
					intent.putExtra("video_id", ""+task.contentId);
					startActivity(intent);
				}	
			}
		});
		if(task.type==2){
			// Type 2 tasks carry VideoDetail JSON and type 4 tasks EventDetail JSON in
			// contentJson; other types set neither name nor poster here.
			Gson gson=new Gson();
			VideoDetail mVideo = gson.fromJson(task.contentJson, VideoDetail.class);
			myView.name.setText(mVideo.getVideo_name());
			// The tag holds the poster URL last loaded into the row, so a recycled row reloads only
			// when its task's poster differs. getTag() must be non-null, so the layout must give
			// the poster a tag.
			if (mVideo.getPoster_list().getPostUrl() != null
					&&!myView.poster.getTag().toString().equals(mVideo.getPoster_list().getPostUrl())) {
				SharedImageFetcher.getSharedFetcher(myView.poster.getContext()).loadImage(mVideo.getPoster_list().getPostUrl(), myView.poster);
				myView.poster.setTag(mVideo.getPoster_list().getPostUrl());
			}
			
		}else if(task.type==4){
			Gson gson=new Gson();
			EventDetail mEvent = gson.fromJson(task.contentJson, EventDetail.class);
			// Event indices shorter than 8 characters show the bare name; longer ones append
			// getShowEvent_idx after a space, so an index of exactly 8 characters already gets the
			// suffix.
			if (mEvent.getEvent_idx().length() < 8) {
				myView.name.setText(mEvent.getEvent_name());
			} else {
				myView.name.setText(mEvent.getEvent_name() + " "
						+ mEvent.getShowEvent_idx());
			}
			// Same tag comparison as the video branch.
			if (mEvent.getPoster_list().getPostUrl() != null
					&&!myView.poster.getTag().toString().equals(mEvent.getPoster_list().getPostUrl())) {
				SharedImageFetcher.getSharedFetcher(myView.poster.getContext()).loadImage(mEvent.getPoster_list().getPostUrl(), myView.poster);
				myView.poster.setTag(mEvent.getPoster_list().getPostUrl());
			}
			
		}	
	}

	public class MyAdapter extends ArraySwipeAdapter<DownloadTask> {

		public MyAdapter(Context context, List<DownloadTask> objects) {
			// Resource id 0 is passed because getView inflates list_item_offline itself.
			super(context, 0, objects);
		}

		/**
		 * Replaces all rows with the given list and redraws.
		 */
		public void setItem(List<DownloadTask> objects) {
			clear();
			addAll(objects);
			notifyDataSetChanged();
		}

		
		/**
		 * Row holder stored as the row's tag; it also handles the row's swipe-revealed delete
		 * button.
		 */
		class MyView implements View.OnClickListener {
			SwipeLayout swipeLayout;
			TextView checkBox;
			ImageView poster;
			TextView name;
			IconLinearLayout status;
			ProgressBar progressBar;
			TextView speed;
			TextView size;
			int position; // 位置
			DownloadTask data;
			/**
			 * currentSize and lastSize hold downloadedSize at this row's current and previous
			 * bind, and their difference gives the speed figure.
			 */
			long currentSize=0;
			long lastSize=0;
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.listview_sure_delete:
					// The row shrinks over 50 ms before it is removed from the adapter.
					LayoutSizeAnimation anim = new LayoutSizeAnimation(swipeLayout,
							-1, 0);
					anim.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationRepeat(Animation animation) {
									
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									// After the animation the row is hidden and resumeSize is
									// called, then the task is removed from the adapter, deleted
									// through DownloadTaskManager and the list reloaded. getView
									// makes the row visible again when it is recycled.
									swipeLayout.setVisibility(View.GONE);
									anim.resumeSize();
									mAdapter.remove(data);
									cancel(data);

									mHandler.removeMessages(START_ADNIM);
									mHandler.sendEmptyMessage(START_ADNIM);
								}
							});
					anim.setDuration(50);
					closeItem(position, false);
					swipeLayout.startAnimation(anim);
					break;
				}
			}
		}

		@Override
		public int getSwipeLayoutResourceId(int i) {
			return R.id.swipe;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup viewGroup) {
			// True for a freshly inflated row; it chooses between mItemManger.initialize and
			// updateConvertView at the end.
			boolean v=(convertView==null)?true:false;
			MyView myView;
			if (convertView == null) {
				convertView = LayoutInflater.from(viewGroup.getContext()).inflate(
						R.layout.list_item_offline, viewGroup, false);
				myView = new MyView();
				myView.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe);
				myView.checkBox=(TextView) convertView.findViewById(R.id.checkbox);
				Icon.applyTypeface(myView.checkBox);
				
				myView.poster=(ImageView) convertView.findViewById(R.id.poster);
				myView.name=(TextView) convertView.findViewById(R.id.name);
				myView.status=(IconLinearLayout) convertView.findViewById(R.id.icon_linearlayout);
				myView.progressBar=(ProgressBar) convertView.findViewById(R.id.progress);
				myView.size=(TextView) convertView.findViewById(R.id.size);
				myView.speed=(TextView) convertView.findViewById(R.id.speed);

				convertView.findViewById(R.id.listview_sure_delete).setOnClickListener(myView);
				convertView.setTag(myView);
			}else{
				myView=(MyView) convertView.getTag();
			}
			// Reset on every bind because a recycled row may still carry the selected background
			// from an earlier position.
			convertView.setBackgroundColor(getResources().getColor(R.color.white));
			DownloadTask data = getItem(i);
			// A row hidden by the swipe-delete animation can come back through recycling, so it is
			// made visible again.
			myView.swipeLayout.setVisibility(View.VISIBLE);
			myView.data=data;
			myView.position=i;
			// Example: if this row last showed 5,000,000 downloaded bytes and now shows 5,300,000,
			// the speed text is 300,000 bytes with "/s". The one-second refresh makes this
			// per-bind difference read as a rate.
			myView.lastSize=myView.currentSize;
			myView.currentSize=data.downloadedSize;
			if(currentModel==MODEL_EDIT){
				myView.checkBox.setVisibility(View.VISIBLE);
				// Swiping is off in edit mode, so rows can only be selected, not deleted one at a
				// time.
				myView.swipeLayout.setSwipeEnabled(false);
				boolean check=selectedMap.get(data.contentId+"");
				if(check){
					myView.checkBox.setText(getResources().getString(R.string.icon_selected));
					myView.checkBox.setTextColor(getResources().getColor(R.color.selected));
					convertView.setBackgroundColor(getResources().getColor(R.color.lightpick));
				}
				else{	
					myView.checkBox.setText(getResources().getString(R.string.icon_unselected));
					myView.checkBox.setTextColor(getResources().getColor(R.color.unselected));
				}	
				
			}
			else{
				myView.checkBox.setVisibility(View.GONE);
				myView.swipeLayout.setSwipeEnabled(true);
			}
			
			// 正在下载 图标：暂停 text:进度
			// 正在暂停 图标：继续text:进度
			// 准备下载 图标：准备 text:等待
			// 下载完成 图标：完成 text:文件大小
			if (textview_downloaded.isSelected()) {
				// The finished tab shows only the total file size; status, progress and speed are
				// hidden.
				myView.status.setVisibility(View.GONE);
				myView.progressBar.setVisibility(View.GONE);
				myView.speed.setVisibility(View.GONE);
				myView.size.setText(FormetSizeHelper.FormetFileSize(data.fileSize));
				myView.poster.setClickable(false);
			} else {
				myView.status.setVisibility(View.VISIBLE);
				myView.progressBar.setVisibility(View.VISIBLE);
				myView.speed.setVisibility(View.VISIBLE);
				myView.size.setText(FormetSizeHelper.FormetFileSize(data.downloadedSize)+"/"+FormetSizeHelper.FormetFileSize(data.fileSize));
				myView.poster.setClickable(true);
				// A negative difference, as when the row was last bound to a task with more bytes,
				// leaves the previous speed text in place.
				if((myView.currentSize-myView.lastSize)>=0){
					myView.speed.setText(FormetSizeHelper.FormetFileSize(myView.currentSize-myView.lastSize)+"/s");
				}
			}
			
			loadDataForItem(data,myView);
			
			// The swipe item manager must see every bind: initialize for new views,
			// updateConvertView for recycled ones.
			if(v) mItemManger.initialize(convertView, i);
			else mItemManger.updateConvertView(convertView, i);
			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// taskList is the list last handed to the adapter, so positions match its rows.
		DownloadTask download = taskList.get(position);
		if(currentModel==MODEL_EDIT){
			boolean selected=selectedMap.get(download.contentId+"");
			// The toggle keeps selectedCount in step; for example, with 2 selected, tapping a
			// selected row leaves 1 and the button reads 删除(1).
			if(selected)selectedCount--;
			else selectedCount++;
			selectedMap.put(download.contentId+"", !selected);
			mAdapter.notifyDataSetChanged();
			textview_delete.setText("删除(" + selectedCount + ")");
		}else{
			// Outside edit mode a tap first checks the open swipe items: a real position closes
			// that row, while -1 as the first entry lets a finished task play. When getOpenItems
			// returns null or an empty list, the tap does nothing.
			List<Integer> list=mAdapter.getOpenItems();
			if (list != null && list.size() > 0) {
				final int pos = list.get(0);
				if (pos != -1 ) {
					mAdapter.closeItem(pos,true);
					
				}else if(download.status==2){
					Intent intent = new Intent(getActivity(), VideoView_Local.class);
					intent.putExtra("filePath", download.file);
					intent.putExtra("content", download.contentJson);
					intent.putExtra("type", download.type);
					intent.putExtra("video_id", ""+download.contentId);
					startActivity(intent);
				}
			}
		}
		
	}


}
