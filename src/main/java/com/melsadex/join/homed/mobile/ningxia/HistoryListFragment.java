/*
 * Shows the signed-in user's watch history as a swipeable list and lets the user delete entries,
 * either by swiping a single row or by picking rows in an edit mode. Each resume either shows a
 * login prompt or reloads the list from the server. A successful load replaces mList, clears every
 * selection and fills the adapter. The fields currentModel, selectedMap and selectedCount are
 * shared by the click handlers and by the adapter's getView, so each change to them is followed by
 * notifyDataSetChanged. Every delete goes to the same server endpoint and, on success, reloads the
 * list.
 */
package com.melsadex.join.homed.mobile.ningxia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.imgcache.SharedImageFetcher;
import cn.melsadex.android.widget.MergeAdapter;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.ArraySwipeAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.HistoryListObject;
import com.melsadex.join.homed.helper.TimeHelper;
import com.melsadex.join.homed.mobile.ningxia.account.LoginActivity;
import com.melsadex.join.homed.mobile.ningxia.anim.LayoutSizeAnimation;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;
import com.melsadex.join.homed.mobile.ningxia.utils.ProgramTypeDispatch;
import com.melsadex.join.homed.mobile.ningxia.widget.RatioImageView;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryListFragment extends BaseFragment {
    private static final String TAG = "HistoryListFragment";
    ListView hListView;
    HistoryAdapter mAdapter;
    private View hideView;
    private View popView;
    private View nodataView;
    /**
     * Items of the last successful load, in the same order as the adapter's rows, so list-view
     * positions index into it directly.
     */
    private List<HistoryListObject.HistoryListItem> mList = new ArrayList<HistoryListObject.HistoryListItem>();
    /**
     * Selection state per item id. EnterNoSelected and EnterAllSelected fill an entry for every
     * id. Lookups unbox the Boolean, so an id needs an entry before its row is bound or clicked in
     * edit mode.
     */
    private Map<String, Boolean> selectedMap = new HashMap<String, Boolean>();
    /**
     * Count of true entries in selectedMap as the click handlers keep it. popListener compares it
     * with mList.size() to decide whether a single delete-all request is enough.
     */
    private int selectedCount = 0;
    private TextView textview_select;
    private TextView textview_delete;
    TextView edit;
    /**
     * 1 is normal mode, where rows swipe open and a tap plays; 2 is edit mode, with checkboxes and
     * swiping turned off. The toolbar's right button toggles between the two.
     */
    private int currentModel = 1;
    MergeAdapter mergeAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_historylist, container, false);
        initUI(root);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A negative Config.islogin shows the login tip and the no-data view instead of loading.
        // Otherwise the list is fetched again on every resume, so coming back from the login
        // screen shows current data.
        if (Config.islogin < 0) {
            hideView.setVisibility(View.VISIBLE);
            showNodata();
        } else {
            hideView.setVisibility(View.GONE);
            getData();
        }
    }

    private void initUI(View root) {
        hListView = (ListView) root.findViewById(R.id.listview);
        // The adapter starts with its own empty list and is filled later through setList.
        hListView.setAdapter(mAdapter = new HistoryAdapter(getActivity(), new ArrayList<HistoryListObject.HistoryListItem>()));
        hideView = root.findViewById(R.id.tip_login);
        popView = root.findViewById(R.id.popView);
        nodataView = root.findViewById(R.id.view_nodata);
        ImageView back = (ImageView) root.findViewById(R.id.toolbar_left);
        textview_select = (TextView) root.findViewById(R.id.allSelect);
        // The select-all toggle keeps its state in the view's selected flag, which starts false to
        // match the '全选' (select all) label.
        textview_select.setSelected(false);
        textview_delete = (TextView) root.findViewById(R.id.delete);

        TextView title = (TextView) root.findViewById(R.id.toolbar_center);
        title.setText("观看记录");
        TextView login = (TextView) root.findViewById(R.id.textview_login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        });
        edit = (TextView) root.findViewById(R.id.toolbar_right);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode is left before going back, so the delete bar is hidden and rows lose
                // their checkboxes.
                if (currentModel == 2) {
                    showCancleEditModel();
                }

                getActivity().onBackPressed();
            }
        });
        textview_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unselected toggle selects every row; a selected toggle clears them all.
                if (!textview_select.isSelected()) {
                    EnterAllSelected();
                } else {
                    EnterNoSelected();
                }
            }
        });
        textview_delete.setOnClickListener(popListener);
        edit.setOnClickListener(editListener);

        hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HistoryListObject.HistoryListItem data = mList.get(position);

                // In edit mode a tap flips the row's selection and moves the count by one. For
                // example, with two rows selected, a tap on an unselected row makes the button
                // read '删除(3)' (delete 3).
                if (currentModel == 2) {
                    boolean value = selectedMap.get(data.getId());

                    if (value) {
                        selectedCount--;
                    } else {
                        selectedCount++;
                    }

                    selectedMap.put(data.getId(), !value);
                    textview_delete.setText("删除(" + selectedCount + ")");
                    mAdapter.notifyDataSetChanged();
                } else {
                    // In normal mode a tap first closes a row left open by a swipe. Playback
                    // starts only when the adapter's first open item is -1, and it gets the item's
                    // type, id, offtime and the action value 15. A null or empty open-items list
                    // starts nothing.
                    List<Integer> openList = mAdapter.getOpenItems();
                    if (openList != null && openList.size() > 0) {
                        int openItem = openList.get(0);
                        if (openItem != -1) {
                            mAdapter.closeItem(openItem, true);
                        } else {
                            ProgramTypeDispatch.create(getActivity(), data.getType(), data.getId())
                                    .setActionParam(15L)
                                    .setOffTime(data.getOfftime()).build().start();
                        }
                    }
                }
            }
        });

    }

    private void showData() {
        // Returns at once when the list is already visible, so repeated loads don't redo these
        // view changes. The edit button is enabled and turned white only here.
        if (hListView.getVisibility() == View.VISIBLE) {
            return;
        }
        hideView.setVisibility(View.GONE);

        nodataView.setVisibility(View.GONE);

        hListView.setVisibility(View.VISIBLE);
        edit.setClickable(true);
        edit.setTextColor(getResources().getColor(R.color.white));
    }

    private void showNodata() {
        // The mirror of showData. The edit button is disabled and greyed, so edit mode can't be
        // entered while there are no rows.
        if (hListView.getVisibility() == View.GONE) {
            return;
        }
        nodataView.setVisibility(View.VISIBLE);

        hListView.setVisibility(View.GONE);
        edit.setClickable(false);
        edit.setTextColor(getResources().getColor(R.color.gray_textcolor));
    }

    private void closeItems() {
        List<Integer> openList = mAdapter.getOpenItems();
        // Only the first open position is checked, and -1 there means no row is open.
        if (openList != null && openList.size() > 0 && openList.get(0) != -1) {
            mAdapter.closeItem(openList.get(0), true);
        }
    }

    View.OnClickListener editListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (currentModel == 1) {
                showEditModel();
            } else {
                showCancleEditModel();
            }
        }
    };

    private void showEditModel() {
        currentModel = 2;
        edit.setText("取消");
        // Any swiped-open row is closed before the checkboxes appear, and EnterNoSelected makes
        // edit mode start with nothing selected.
        closeItems();
        popView.setVisibility(View.VISIBLE);
        mAdapter.notifyDataSetChanged();
        EnterNoSelected();
    }

    private void showCancleEditModel() {
        currentModel = 1;
        edit.setText("编辑");
        // Selections stay in selectedMap after edit mode is left. They are cleared the next time
        // edit mode starts or the list reloads.
        popView.setVisibility(View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    View.OnClickListener popListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int currentCancelCount = 0;

            // When every row is selected, one delete-all request replaces one request per item.
            // For example, 3 rows with 3 selected call cancelAll once.
            if (selectedCount == mList.size()) {
                //cancel all selected
                cancelAll();
            } else {
                // Otherwise each selected item gets its own request. Only the request for the last
                // selected item, counted in list order, reloads the list on success: with 3
                // selected, the third call passes true. In a non-empty list with nothing selected,
                // no request is sent.
                for (HistoryListObject.HistoryListItem item : mList) {

                    if (selectedMap.get(item.getId())) {
                        currentCancelCount++;
                        //cancel item
                        cancel(item.getId(), currentCancelCount == selectedCount);
                    }
                }
            }


            // Edit mode is left at once, before any delete response comes back.
            showCancleEditModel();
        }
    };

    public void EnterAllSelected() {
        textview_select.setText("取消全选");
        textview_select.setSelected(true);

        // The count is set straight to the list size, which matches the map once every id below is
        // set to true.
        selectedCount = mList.size();

        for (HistoryListObject.HistoryListItem item : mList) {
            selectedMap.put(item.getId(), true);
        }
        textview_delete.setText("删除(" + selectedCount + ")");
        mAdapter.notifyDataSetChanged();
    }

    public void EnterNoSelected() {
        textview_select.setText("全选");
        textview_select.setSelected(false);
        // With nothing selected the delete label shows no count.
        selectedCount = 0;

        for (HistoryListObject.HistoryListItem item : mList) {
            selectedMap.put(item.getId(), false);
        }
        textview_delete.setText("删除");
        mAdapter.notifyDataSetChanged();
    }

    private void getData() {
        // Asks for the first page, up to 200 items, with posters of 246x138, using the stored
        // access token.
        String url = Config.SERVER_SLAVE + "history/get_list";
        RequestParams params = new RequestParams();
        params.put("accesstoken", Config.access_token);
        params.put("pageidx", "1");
        params.put("pagenum", "200");
        params.put("postersize", "246x138");
        JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.ForceUpdate, url, params,
                new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String content) {
                        // A null response, or one that comes after the screen was left, leaves the
                        // current list and view unchanged.
                        if (content != null && getActivity() != null) {
                            Gson gson = new GsonBuilder().create();
                            HistoryListObject response = gson.fromJson(content, HistoryListObject.class);

                            if (response.getHistoryList() != null) {
                                // mList is replaced, and every id of it starts unselected, so edit
                                // mode, even one entered before the list came, can look each up.
                                mList = response.getHistoryList();

                                // An empty list switches to the no-data view. EnterNoSelected runs
                                // before setList, so every id has a map entry by the time getView
                                // binds the rows.
                                if (mList != null && mList.size() > 0) {
                                    EnterNoSelected();
                                    mAdapter.setList(mList);
                                    showData();
                                } else {
                                    showNodata();
                                }
                            } else {
                                showNodata();
                            }
                        }
                    }
                });
    }

    /**
     * Used when every row is selected and sends a single delete request with an empty id. On ret 0
     * the list is reloaded, which shows the no-data view if the server then returns no items. Any
     * other ret, or JSON without an int ret, shows a '删除失败' (delete failed) toast.
     */
    private void cancelAll() {
        String url = Config.SERVER_SLAVE + "history/delete";
        RequestParams params = new RequestParams();
        params.put("accesstoken", Config.access_token);
        params.put("id", "");
        JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.ForceUpdate, url, params,
                new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String content) {
                        if (content != null && getActivity() != null) {
                            try {
                                JSONObject object = new JSONObject(content);
                                // getInt throws JSONException when ret is missing or not a number,
                                // and the catch below shows the same failure toast.
                                int result = object.getInt("ret");
                                if (result == 0) {
                                    //ok success
                                    getData();
                                } else {
                                    // failed
                                    Toast.makeText(getActivity(), "删除失败:", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                Toast.makeText(getActivity(), "删除失败:", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * Deletes one item by id. refresh says whether success reloads the list, which lets a batch
     * from popListener reload only once. A non-zero ret or unparsable JSON shows the failure toast
     * whatever refresh is.
     */
    private void cancel(String id, final boolean refresh) {
        String url = Config.SERVER_SLAVE + "history/delete";
        RequestParams params = new RequestParams();
        params.put("accesstoken", Config.access_token);
        params.put("id", id);
        JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, params,
                new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String content) {
                        if (content != null && getActivity() != null) {
                            try {
                                JSONObject object = new JSONObject(content);
                                int result = object.getInt("ret");
                                if (result == 0) {
                                    //ok success
                                    if (refresh)
                                        getData();
                                }

                                if (result != 0) {
                                    Toast.makeText(getActivity(), "删除失败:", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                Toast.makeText(getActivity(), "删除失败:", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }


    /**
     * Swipe-enabled rows over the history items. Each bind reads the fragment's currentModel and
     * selectedMap to draw edit mode.
     */
    public class HistoryAdapter extends ArraySwipeAdapter<HistoryListObject.HistoryListItem> {

        public HistoryAdapter(Context context, List<HistoryListObject.HistoryListItem> objects) {
            super(context, 0, objects);
        }

        /**
         * Replaces the adapter's contents with the given items and redraws the rows.
         */
        public void setList(List<HistoryListObject.HistoryListItem> objects) {
            clear();
            addAll(objects);
            notifyDataSetChanged();
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            // Tells the swipe library which view in each row layout is the SwipeLayout.
            return R.id.swipe;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Captured before convertView is replaced, so the end of the method can choose between
            // initialising the row in the swipe item manager and updating a recycled one.
            boolean convertViewIsNull = (convertView == null);
            final MyView myView;
            if (convertView == null) {
                myView = new MyView();
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_program_delete, parent, false);
                myView.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe);
                myView.name = (TextView) convertView.findViewById(R.id.name);
                myView.poster = ((RatioImageView) convertView.findViewById(R.id.poster));
                myView.history = ((TextView) convertView.findViewById(R.id.count));
                myView.desc = (TextView) convertView.findViewById(R.id.desc);
                myView.checkBox = (TextView) convertView.findViewById(R.id.checkbox);
                Icon.applyTypeface(myView.checkBox);
                myView.source = (TextView) convertView.findViewById(R.id.program_source);
                // The confirm-delete button uses the row's holder as its listener, so one listener
                // serves every position that row view is recycled for.
                convertView.findViewById(R.id.listview_sure_delete).setOnClickListener(myView);
                convertView.setTag(myView);
            } else {
                myView = (MyView) convertView.getTag();
            }

            HistoryListObject.HistoryListItem data = getItem(position);
            // Background and visibility are reset on every bind because a recycled row may still
            // carry the selected tint or the GONE state left after a swipe delete.
            convertView.setBackgroundColor(getResources().getColor(R.color.white));
            myView.swipeLayout.setVisibility(View.VISIBLE);
            // Holder data and position are refreshed on each bind, so the delete button acts on
            // the item the row now shows.
            myView.data = data;
            myView.position = position;

            // A poster is fetched only when the item has a poster list with a non-empty URL.
            if (data.getPosterList() != null && !TextUtils.isEmpty(data.getPosterList().getPostUrl())){
                SharedImageFetcher.getSharedFetcher(myView.poster.getContext()).loadImage(data.getPosterList().getPostUrl(), myView.poster);
            }

            if (currentModel == 2) {
                myView.checkBox.setVisibility(View.VISIBLE);
                // Swiping is turned off in edit mode, so row taps only toggle selection.
                myView.swipeLayout.setSwipeEnabled(false);
                boolean value = selectedMap.get(data.getId());

                if (value) {
                    myView.checkBox.setText(getResources().getString(R.string.icon_selected));
                    myView.checkBox.setTextColor(getResources().getColor(R.color.selected));
                    convertView.setBackgroundColor(getResources().getColor(R.color.lightpick));
                } else {
                    myView.checkBox.setText(getResources().getString(R.string.icon_unselected));
                    myView.checkBox.setTextColor(getResources().getColor(R.color.unselected));
                }
            } else {
                myView.checkBox.setVisibility(View.GONE);
                myView.swipeLayout.setSwipeEnabled(true);
            }

            // An idx of 8 or more characters appends the showEvent_idx value to the name. A
            // shorter or empty idx shows the name alone.
            if (!TextUtils.isEmpty(data.getIdx()) && data.getIdx().length() >= 8) {
                myView.name.setText(data.getName() + data.getShowEvent_idx());
            } else {
                myView.name.setText(data.getName());
            }

            // An offtime equal to the duration shows '已播完' (finished). Any other value shows
            // '上次播放至：' (last played to) with the offtime formatted by TimeHelper.
            if (data.getOfftime() == data.getDuration()) {
                myView.history.setText("已播完");
            } else {
                myView.history.setText("上次播放至： " + TimeHelper.getHourFromSecond(data.getOfftime()));
            }

            if (convertViewIsNull) {
                mItemManger.initialize(convertView, position);
            } else {
                mItemManger.updateConvertView(convertView, position);
            }
            return convertView;
        }

        /**
         * Row view holder, stored as the row's tag, and click listener for that row's
         * confirm-delete button.
         */
        class MyView implements View.OnClickListener {
            int position;
            SwipeLayout swipeLayout;
            TextView name;
            TextView history;
            RatioImageView poster;
            TextView desc;
            TextView checkBox;
            TextView source;
            HistoryListObject.HistoryListItem data;

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.listview_sure_delete: {
                        // A 50 ms size animation collapses the row. The row is closed without
                        // animation before it starts.
                        final LayoutSizeAnimation anim = new LayoutSizeAnimation(swipeLayout, -1, 0);
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // When the animation ends, the row is hidden and its size is
                                // restored with resumeSize, so the recycled view isn't left
                                // collapsed; getView makes it visible again.
                                MyView.this.swipeLayout.setVisibility(View.GONE);
                                anim.resumeSize();
                                // The item leaves the adapter and mList at once, and the server
                                // delete then reloads the whole list.
                                remove(MyView.this.data);
                                mList.remove(MyView.this.data);
                                cancel(data.getId(), true);
                            }
                        });
                        anim.setDuration(50);
                        closeItem(position, false);
                        swipeLayout.startAnimation(anim);
                    }
                    break;
                }
            }
        }
    }
}
