/*
 * Shows the videos of one series and marks each one as downloading, downloaded or not downloaded,
 * with a confirmation step for downloading all of them. onResume asks the server for the series
 * info. The response sets mList, and updateList sorts each video id into three status lists by
 * looking up its task in DownloadTaskManager, then hands mList to whichever adapter initUI
 * created. Both adapters call getDownloadStatus for every row, so the status lists must be rebuilt
 * before the adapters are told to redraw. downloadType picks the adapter: 3 gives the episode grid
 * and any other value gives the movie list.
 */
package com.melsadex.join.homed.mobile.ningxia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.util.LogUtils;
import cn.melsadex.android.widget.ArrayAdapter;
import cn.melsadex.android.widget.BucketListAdapter;
import cn.melsadex.android.widget.MergeAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.entity.SeriesInfoListObject.SeriesInfoListItem;
import com.melsadex.join.homed.helper.TimeHelper;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;
import com.melsadex.join.homed.mobile.ningxia.widget.autoscale.AutofitTextView;
import com.melsadex.join.homed.mobile.ningxia.DownloadTask;
import com.melsadex.join.homed.offline.DownloadTaskManager;

import java.util.ArrayList;
import java.util.List;

public class DownloadMovieFragment extends BaseFragment {
	
	/**
	 * Stores both values as arguments. onCreateView reads download_type and onResume reads
	 * series_id, so a fragment built without this factory has no arguments to read.
	 */
	public static DownloadMovieFragment createFragment(int download_type, String series_id) {
		DownloadMovieFragment fragment = new DownloadMovieFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("download_type", download_type);
		bundle.putString("series_id", series_id);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	/**
	 * Overwritten in onCreateView. The value 3 selects TVShowAdapter, and in the movie list 1 or 2
	 * decides what the duration column shows.
	 */
	private int downloadType = 1;
	private ListView mListView;
	private List<SeriesInfoListItem> mList;
	/**
	 * Video ids that updateList rebuilds from mList. The downloading and downloaded sizes feed the
	 * count label, and the size of undownloadList goes into the download-all message.
	 */
	private List<String> downloadingList = new ArrayList<String>();
	private List<String> downloadedList = new ArrayList<String>();
	private List<String> undownloadList = new ArrayList<String>();
	private TextView TextView_Count;
	private TextView TextView_Message;
	private View popView, TextView_allDownoad;
	/**
	 * Only the adapter matching downloadType is created and the other stays null, so every use
	 * must branch on downloadType in the same way initUI does.
	 */
	MovieShowAdapter movieAdapter;
	TVShowAdapter tvAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must be read before initUI, because initUI chooses the adapter from it.
		downloadType = getArguments().getInt("download_type", 1);
		View root = inflater.inflate(R.layout.fragment_download_movie, container, false);
		initUI(root);
		return root;
	}
	
	private void initUI(View root)
	{
		root.findViewById(R.id.enterview).setOnClickListener(mListener);
		mListView = (ListView) root.findViewById(R.id.listview);
		TextView_allDownoad = root.findViewById(R.id.all_download);
		TextView_allDownoad.setOnClickListener(mListener);
		root.findViewById(R.id.cancel).setOnClickListener(mListener);
		root.findViewById(R.id.sure).setOnClickListener(mListener);
		TextView_Count = (TextView) root.findViewById(R.id.count);
		popView = root.findViewById(R.id.popView);
		TextView_Message = (TextView) root.findViewById(R.id.message);
		
		// Both adapters start with an empty list and are filled later through setList, once the
		// server response arrives.
		MergeAdapter mergeAdapter = new MergeAdapter();

		if (downloadType == 3) {
            mergeAdapter.addAdapter(tvAdapter = new TVShowAdapter(getActivity(), new ArrayList<SeriesInfoListItem>()));
		} else {
            mergeAdapter.addAdapter(movieAdapter = new MovieShowAdapter(getActivity(), new ArrayList<SeriesInfoListItem>()));
		}

		mListView.setAdapter(mergeAdapter);
	}
	
	@Override
	public void onResume() {
		// Runs on every resume, so returning to the fragment fetches the list again and recomputes
		// every status. An empty or null id only logs, and the list stays empty.
		getSeriesList(getArguments().getString("series_id", null));
		super.onResume();
	}
	

	/**
	 * Replaces all three lists rather than clearing them, and needs mList to be non-null. Only the
	 * response callback calls it, after setting mList. Example: four videos, one with a status-2
	 * task, one with a status-0 task and two with no task give one downloaded, one downloading and
	 * two undownloaded, and the count label shows 2.
	 */
	private void updateList() {
		downloadingList = new ArrayList<String>();
		downloadedList = new ArrayList<String>();
		undownloadList = new ArrayList<String>();
		for (SeriesInfoListItem item : mList) {
			// Long.parseLong throws NumberFormatException for a video id that is not numeric.
			DownloadTask task = DownloadTaskManager.getInstance().getTaskBy(Long.parseLong(item.getVideo_id()));
			if (task == null) {
				undownloadList.add(item.getVideo_id());
			} else {
				// Only status 2 counts as downloaded. A task in any other status is listed as
				// downloading.
				if (task.status == 2) {
					downloadedList.add(item.getVideo_id());
				} else {
					downloadingList.add(item.getVideo_id());
				}
			}
		}
		
		if (downloadType == 3)
		{
		    tvAdapter.setList(mList);
		} else {
		    movieAdapter.setList(mList);
		}
		TextView_Count.setText("" + (downloadingList.size() + downloadedList.size()));
	}
	
	/**
	 * Lays the episodes out five per row through the bucket size, and each cell shows the episode
	 * index with a status icon.
	 */
	class TVShowAdapter extends BucketListAdapter<SeriesInfoListItem>
	{
		public TVShowAdapter(Activity ctx, List<SeriesInfoListItem> items) {
			super(ctx);
			setBucketSize(5);
			setItems(items);
		}
		
		public void setList(List<SeriesInfoListItem> items)
		{
		    setItems(items);
		    notifyDataSetChanged();
		}

		@Override
		protected View getBucketElement(View convertView, int position, final SeriesInfoListItem currentElement,
				ViewGroup parent) {

			if (convertView == null) {

				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_lookback_download,
						parent, false);
			}
		    
			TextView epizode = (TextView) convertView.findViewById(R.id.epizode);
            TextView icon = (TextView) convertView.findViewById(R.id.icon);
            Icon.applyTypeface(icon);
            
            epizode.setText(currentElement.getSeries_idx());
            
		    // The status sets whether the cell is clickable and which icon it shows.
		    // Not-downloaded cells use GONE here, so the icon takes no space, while the movie list
		    // uses INVISIBLE.
		    final int type = getDownloadStatus(currentElement);	
            if (type == 0) {
                convertView.setClickable(false);
                icon.setVisibility(View.VISIBLE);
                icon.setText(getResources().getString(R.string.icon_downloading));
                icon.setTextColor(getResources().getColor(Config.currentThemeColorId));
            } else if (type == 1) {
                convertView.setClickable(false);
                icon.setVisibility(View.VISIBLE);
                icon.setText(getResources().getString(R.string.icon_downloaded));
                icon.setTextColor(getResources().getColor(R.color.green));
            } else if (type == 2){
                convertView.setClickable(true);
                icon.setVisibility(View.GONE);
            }

            convertView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    if (type == 2 && downloadType == 3) {
                        
                    }
                }
            });
            
			return convertView;
		}
	}
	
	/**
	 * One row per video, showing its name, status icon and a duration column that depends on
	 * downloadType.
	 */
	class MovieShowAdapter extends ArrayAdapter<SeriesInfoListItem>
	{
        public MovieShowAdapter (Context context, List<SeriesInfoListItem> objects) {
            super(context, 0, objects);
        }
        
        /**
         * Clearing before addAll replaces the rows instead of appending to them.
         */
        public void setList(List<SeriesInfoListItem> items)
        {
            clear();
            addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {

                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_movie_download,
                        parent, false);
            }
            
            final SeriesInfoListItem currentElement = getItem(position);

            AutofitTextView name = (AutofitTextView) convertView.findViewById(R.id.name);
            TextView icon = (TextView) convertView.findViewById(R.id.icon);
            Icon.applyTypeface(icon);
            TextView duration = (TextView) convertView.findViewById(R.id.duration);
            
            name.setText(currentElement.getVideo_name());
            final int type = getDownloadStatus(currentElement); 
            if (type == 0) {
                convertView.setClickable(false);
                icon.setVisibility(View.VISIBLE);
                icon.setText(getResources().getString(R.string.icon_downloading));
                icon.setTextColor(getResources().getColor(Config.currentThemeColorId));
            } else if (type == 1) {
                convertView.setClickable(false);
                icon.setVisibility(View.VISIBLE);
                icon.setText(getResources().getString(R.string.icon_downloaded));
                icon.setTextColor(getResources().getColor(R.color.green));
            } else if (type == 2){
                convertView.setClickable(true);
                icon.setVisibility(View.INVISIBLE);
            }
            
            // Type 1 turns the duration in seconds into text through TimeHelper, and type 2 shows
            // the event index instead.
            if (downloadType == 1) {
                duration.setText(TimeHelper.getHourFromSecond(currentElement.getDuration()));
            } else if (downloadType == 2) {
                duration.setText(currentElement.getShowEvent_idx());
            }

            convertView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    if (type == 2 && downloadType != 3) {
                        
                    }
                }
                
            });
            
            return convertView;
        }
	}
	
	/**
	 * One listener shared by the enter button, the download-all button and the two confirmation
	 * buttons.
	 */
	OnClickListener mListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.enterview:
				Intent intent = new Intent(getActivity(),MyHomeActivity.class);
        		intent.putExtra("type",MyHomeActivity.Fragment_OfflineList);
        		startActivity(intent);
				break;
			// Swaps the download-all button for the confirmation view, whose message includes the
			// current number of undownloaded videos.
			case R.id.all_download:
				TextView_allDownoad.setVisibility(View.GONE);
				popView.setVisibility(View.VISIBLE);
				TextView_Message.setText("缓存全部" + (undownloadList.size()) + "个视频");
				break;
			case R.id.cancel:
				TextView_allDownoad.setVisibility(View.VISIBLE);
				popView.setVisibility(View.GONE);
				break;
			case R.id.sure:
				popView.setVisibility(View.GONE);
                // Off WIFI, a false or missing preference stops the confirmation here with the
                // non-WIFI tip.
                boolean allowDownload = getActivity().getSharedPreferences("set", Activity.MODE_PRIVATE).getBoolean(
                        "nonwifidown", false);
                if (!allowDownload && DownloadTaskManager.getNetworkType(getActivity()) != 100)
                {
                    showTip("已设置为非WIFI网络禁止下载");
                    TextView_allDownoad.setVisibility(View.VISIBLE);
                    return;
                }
                // With undownloadList empty, getDownloadStatus returns 0 for those videos, so
                // after the adapter is notified their rows show the downloading icon and stop
                // being clickable. The count label is recomputed from the other two lists, which
                // this step leaves unchanged.
                undownloadList.clear();
                TextView_Count.setText("" + (downloadingList.size() + downloadedList.size()));
                
                if (downloadType == 3) {
                    tvAdapter.notifyDataSetChanged();
                } else {
                    movieAdapter.notifyDataSetChanged();
                }
				TextView_allDownoad.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};
	



	// 0: downloading, 1: downloaded, 2: not downloaded
	private int getDownloadStatus(SeriesInfoListItem item) {
		int type = 0;

		if (downloadedList.contains(item.getVideo_id())) {
			type = 1;
		} else if (undownloadList.contains(item.getVideo_id())) {
			type = 2;
		}
		return type;
	}

    /**
     * Asks for the first page of up to 300 videos of the series, forcing a fresh server response.
     */
    private void getSeriesList(String series_id) {
        
        if (TextUtils.isEmpty(series_id)) {
            cn.melsadex.android.util.LogUtils.i("getSeriesList,series_id is not exist");
            return;
        }

        String connectUrl = Config.SERVER_SLAVE + "media/series/get_info";
        RequestParams params = new RequestParams();
        params.put("accesstoken", Config.access_token);
        params.put("seriesid", series_id);
        params.put("pageidx", "1");
        params.put("pagenum", "300");
        params.put("deviceid", "" + Config.deviceid);
        JSONApiHelper.callJSONAPI(getActivity(), JSONApiHelper.CallbackType.ForceUpdate, connectUrl, params,
                new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String content) { 
                        if (content != null) {
                        	
                            Gson gson = new GsonBuilder().create();
                            SeriesInfoListObject movieSeriresData = gson.fromJson(content, SeriesInfoListObject.class);
                            if (movieSeriresData != null) {
                                // Every non-null response ends in updateList, and an empty or
                                // unparsable reply becomes an empty list, so all counts drop to
                                // zero.
                                if (movieSeriresData.getVideo_list().size() > 0) {
                                    mList = movieSeriresData.getVideo_list();
                                    updateList();
                                } else {
                                	mList = new ArrayList<SeriesInfoListObject.SeriesInfoListItem>();
                                    updateList();
                                }
                            } else {
                            	mList = new ArrayList<SeriesInfoListObject.SeriesInfoListItem>();
                                updateList();
                            }
                        } else {
                            // A null response leaves the screen, if the fragment is still
                            // attached; otherwise getActivity() returns null.
                            Activity activity = getActivity();
                            if (activity != null) {
                                activity.onBackPressed();
                            }
                        }
                    }
                });
    }
}
