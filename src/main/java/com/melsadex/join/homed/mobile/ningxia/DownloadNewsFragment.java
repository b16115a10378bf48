/*
 * Shows the news events of a series on a month calendar and lets the user flip between months and
 * download all events. The constructor records today's year, month and day. onCreateView fetches
 * the event list, and updateList counts the events that already have download tasks and rebuilds
 * the CalendarAdapter in a fresh grid inside the ViewFlipper. The month buttons build a new grid
 * and adapter for the shifted month, slide it in and drop the old grid. CalendarAdapter reports
 * additions through newsDownloaderNotify, which keeps totalSize and the count label in step.
 */
package com.melsadex.join.homed.mobile.ningxia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.util.LogUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.SearchSeriesData;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;
import com.melsadex.join.homed.mobile.ningxia.widget.calendar.CalendarAdapter;
import com.melsadex.join.homed.mobile.ningxia.DownloadTask;
import com.melsadex.join.homed.offline.DownloadTaskManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DownloadNewsFragment extends BaseFragment {
	/**
	 * Starts empty so the updateList call in onResume can run before the server response arrives.
	 */
	private List<SearchSeriesData.SearchSeriestItem> mList = new ArrayList<SearchSeriesData.SearchSeriestItem>();
	/**
	 * Number of events with a download task. updateList recomputes it, and the adapter callback
	 * and the confirm button overwrite it.
	 */
	private int totalSize = 0;
	private TextView TextView_Count;
	private TextView TextView_Message;
	private View popView, TextView_allDownoad;

	private TextView currentMonth;
	private GestureDetector gestureDetector = null;
	private CalendarAdapter calV = null;
	private ViewFlipper flipper = null;
	private GridView gridView =null;
	private int year_c = 0;
	private int month_c = 0;
	private int day_c = 0;
	private String currentDate = "";
	/**
	 * Static, so the month offsets are shared by every instance and outlive the fragment. A new
	 * fragment opens at the offset last used. This class never changes jumpYear.
	 */
	private static int jumpMonth = 0;
	private static int jumpYear    = 0;
	/**
	 * Never changed from 0, so each new month grid is added at index 1, right after the current
	 * grid.
	 */
	private int gvFlag = 0;

	public static DownloadNewsFragment createFragment(String series_id) {
		DownloadNewsFragment fragment = new DownloadNewsFragment();
		Bundle bundle = new Bundle();
		bundle.putString("series_id", series_id);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * The pattern has no zero padding, and the date is split on hyphens into year, month and day
	 * numbers that seed every CalendarAdapter.
	 */
	public DownloadNewsFragment() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		currentDate = sdf.format(date);
		year_c = Integer.parseInt(currentDate.split("-")[0]);
		month_c = Integer.parseInt(currentDate.split("-")[1]);
		day_c = Integer.parseInt(currentDate.split("-")[2]);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_download_news, container, false);
		initUI(root);
		// The fetch runs once per view creation, while onResume only rebuilds the calendar from
		// the list already held.
		getSeriesList(getArguments().getString("series_id") );
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		// On the first resume this draws the calendar with an empty list, and the response then
		// draws it again with the real events.
		updateList();
	}


	private void initUI(View root)
	{
		root.findViewById(R.id.enterview).setOnClickListener(mListener);
		TextView_allDownoad = root.findViewById(R.id.all_download);
		TextView_allDownoad.setOnClickListener(mListener);
		root.findViewById(R.id.cancel).setOnClickListener(mListener);
		root.findViewById(R.id.sure).setOnClickListener(mListener);
		TextView_Count = (TextView) root.findViewById(R.id.count);
		popView = root.findViewById(R.id.popView);
		TextView_Message = (TextView) root.findViewById(R.id.message);
		currentMonth = (TextView) root.findViewById(R.id.current_month);
		root.findViewById(R.id.pre_month).setOnClickListener(mListener);
		root.findViewById(R.id.next_month).setOnClickListener(mListener);

		Icon.applyTypeface((TextView)root.findViewById(R.id.pre_month));
		Icon.applyTypeface((TextView)root.findViewById(R.id.next_month));

		gestureDetector = new GestureDetector(getActivity(), new MyGestureListener());
		flipper = (ViewFlipper) root.findViewById(R.id.flipper);
	}


	private void updateList() {
		totalSize = 0;

		for (SearchSeriesData.SearchSeriestItem item : mList) {
			DownloadTask task = DownloadTaskManager.getInstance().getTaskBy(Long.parseLong(item.getEvent_id()));
			if (task != null) {
				totalSize ++;
			}
		}
		TextView_Count.setText("" + totalSize);

		// Removing every child first leaves exactly one grid in the flipper, at index 0.
		flipper.removeAllViews();
		calV = new CalendarAdapter(getActivity(),getFragmentManager(), jumpMonth, jumpYear, year_c, month_c, day_c, mList, newsDownloaderNotify);
		addGridView();
		gridView.setAdapter(calV);
		flipper.addView(gridView, 0);
		addTextToTopTextView(currentMonth);

	}

	View.OnClickListener mListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.enterview:
					Intent intent = new Intent(getActivity(),MyHomeActivity.class);
					intent.putExtra("type",MyHomeActivity.Fragment_OfflineList);
					startActivity(intent);
					break;
				case R.id.all_download:
					TextView_allDownoad.setVisibility(View.GONE);
					popView.setVisibility(View.VISIBLE);
					// Example: 10 events with 3 already downloading give a message offering 7
					// videos.
					TextView_Message.setText("缓存全部" + (mList.size() - totalSize) + "个视频");
					break;
				case R.id.cancel:
					TextView_allDownoad.setVisibility(View.VISIBLE);
					popView.setVisibility(View.GONE);
					break;
				case R.id.sure:
					popView.setVisibility(View.GONE);
	                // Off WIFI, a false or missing preference blocks download-all and shows the
	                // non-WIFI tip.
	                boolean allowDownload = getActivity().getSharedPreferences("set", Activity.MODE_PRIVATE).getBoolean(
	                        "nonwifidown", false);
	                if (!allowDownload && DownloadTaskManager.getNetworkType(getActivity()) != 100)
	                {
	                    showTip("已设置为非WIFI网络禁止下载");
	                    TextView_allDownoad.setVisibility(View.VISIBLE);
	                    break;
	                }

					// After dlownloadAll the count is taken to be the whole list.
					totalSize = mList.size();
					calV.dlownloadAll();
                    TextView_Count.setText(""+ totalSize);
					TextView_allDownoad.setVisibility(View.VISIBLE);
					break;
				case R.id.next_month:
					enterNextMonth(gvFlag);
					break;
				case R.id.pre_month:
					enterPrevMonth(gvFlag);
					break;
			}
		}
	};
	
    /**
     * Replaces totalSize with the size the adapter reports, rather than adding to it.
     */
    CalendarAdapter.NewsDownloaderNotify newsDownloaderNotify = new CalendarAdapter.NewsDownloaderNotify()
    {

        @Override
        public void OnAddToDownload(int size, String event_id)
        {
            totalSize = size;
            TextView_Count.setText("" + totalSize);
        }
    };

    /**
     * Asks for the first page of up to 1000 events, with the two image size parameters, forcing a
     * fresh response.
     */
    private void getSeriesList(String series_id) {
        
        if (TextUtils.isEmpty(series_id)) {
            cn.melsadex.android.util.LogUtils.i("getSeriesList,series_id is not exist");
            return;
        }

        String connectUrl = Config.SERVER_SLAVE + "search/search_series_list";
        RequestParams params = new RequestParams();

        params.put("accesstoken", Config.access_token);
        params.put("seriesid", series_id);
        params.put("pageidx", "1");
        params.put("pagenum", "1000");
        params.put("hdsize", "232x138");
        params.put("sdsize", "162x138");
        JSONApiHelper.callJSONAPI(getActivity(), JSONApiHelper.CallbackType.ForceUpdate, connectUrl, params,
                new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String content) {
                        // Returns early once the fragment is detached, since getActivity() would
                        // then be null in the calls below.
                        if (getActivity() == null) {
                            return;
                        }
                        if (content != null) {
                        	
                            Gson gson = new GsonBuilder().create();
                            SearchSeriesData seriesData = gson.fromJson(content, SearchSeriesData.class);
                            // A null parse or an empty event list becomes an empty list, and
                            // updateList runs either way.
                            if (seriesData != null && seriesData.getEvent_list().size() > 0) {
                                mList = seriesData.getEvent_list();
                            } else {
                            	mList = new ArrayList<SearchSeriesData.SearchSeriestItem>();
                            }
                            updateList();
                        } else {
                            getActivity().onBackPressed();
                        }
                    }
                });
    }
    
    /**
     * addGridView replaces the gridView field, and jumpMonth is raised before the adapter is built
     * so the new grid shows the next month. The grid is added after the current one, the flipper
     * moves to it, and removing index 0 leaves the new grid alone at index 0, ready for the next
     * flip.
     */
    private void enterNextMonth(int gvFlag) {
        addGridView();
        jumpMonth++;
        
        calV = new CalendarAdapter(getActivity(),getFragmentManager(), jumpMonth, jumpYear, year_c, month_c, day_c, mList, newsDownloaderNotify);
        gridView.setAdapter(calV);
        addTextToTopTextView(currentMonth);
        flipper.addView(gridView, gvFlag + 1);
        flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_out));
        flipper.showNext();
        flipper.removeViewAt(0);
    }
    
    /**
     * Mirrors enterNextMonth, with jumpMonth lowered and the right-hand animations.
     */
    private void enterPrevMonth(int gvFlag) {
        addGridView();
        jumpMonth--;
        calV = new CalendarAdapter( getActivity(),getFragmentManager(), jumpMonth, jumpYear, year_c, month_c, day_c, mList, newsDownloaderNotify);
        gridView.setAdapter(calV);
        addTextToTopTextView(currentMonth);
        flipper.addView(gridView, gvFlag + 1);
        flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_out));
        flipper.showPrevious();
        flipper.removeViewAt(0);
    }
    
    /**
     * Builds the header from the adapter's shown year and month, each followed by its unit
     * character and then a tab, so calV must already be set.
     */
    public void addTextToTopTextView(TextView view) {
        StringBuffer textDate = new StringBuffer();
        textDate.append(calV.getShowYear()).append( "年").append(
                calV.getShowMonth()).append("月").append("\t");
        view.setText(textDate);
    }
    
    /**
     * Seven columns, with height set to six cell widths using integer division. Example: a screen
     * width of 720 gives cells 102 wide and a height of 612. Touches go to gestureDetector, which
     * initUI must have created first.
     */
    private void addGridView() {
        int Width = Config.screenWidth;
		int Height = Width / 7 * 6;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Width, Height);
        gridView = new GridView(getActivity());
        gridView.setNumColumns(7);
        gridView.setVerticalScrollBarEnabled(false);
		gridView.setGravity(Gravity.CENTER_VERTICAL);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setVerticalSpacing(1);
        gridView.setHorizontalSpacing(1);
        gridView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        gridView.setLayoutParams(params);
    }
    
    /**
     * onFling returns false and does nothing, so swipes never change the month; only the buttons
     * do.
     */
    private class MyGestureListener extends SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }
	
	
}
