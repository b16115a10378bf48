/*
 * Shows keyword search results on a remote-control screen and lets the user send a chosen item to
 * another device. onResume and the Enter key call getData, which posts the search, keeps only
 * items of type 1, 2 or 4, and passes them to getType. getType sorts them by content type into
 * tabs (mShowData), using the category list that iniTypeData builds from the application's
 * category tree, and MyAdapter draws the selected tab. Rows for series and variety content fetch
 * their episodes through getSeriesInfo and show the first episodes or a grid. Clicks end in
 * sendMessage, or in showPopWindow, which fetches episodes and opens a SearchDataPopWindow whose
 * picks also go to sendMessage.
 */
package com.melsadex.join.homed.mobile.ningxia.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.imgcache.SharedImageFetcher;
import cn.melsadex.android.util.LogUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.entity.PFinfo;
import com.melsadex.join.homed.entity.SearchListObject;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.font.Icon;
import com.melsadex.join.homed.helper.TimeHelper;
import com.melsadex.join.homed.mobile.ningxia.BaseFragment;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.message.SendMessage;
import com.melsadex.join.homed.mobile.ningxia.search.SearchDataPopWindow;
import com.melsadex.join.homed.mobile.ningxia.widget.BaseLineTextView;
import com.melsadex.join.homed.mobile.ningxia.widget.ExpandGridWithLine;
import com.melsadex.join.homed.utils.APIManager;
import com.melsadex.join.homed.utils.IconUtils;
import com.melsadex.join.homed.utils.ToastUtils;
import com.melsadex.join.homed.utils.Utils;
import com.melsadex.join.homed.widget.GifView;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteResultFragment_2 extends BaseFragment {

    TextView icon_voice;
    EditText input;
    /**
     * Search text from the arguments. onResume searches with it, getColorName highlights it, and
     * initUI needs it to be non-null because it calls keyword.length().
     */
    String keyword;
    TextView cancel;
    TextView icon_search;


    /**
     * 异步方法返回的接收器
     */
    private OnResponseListener responseListener;

    /**
     * 请求到内容后回调
     */
    public interface OnResponseListener {
        /**
         * Called only when the parsed reply has at least one video, so an implementation never
         * receives an empty episode list from getSeriesInfo.
         */
        void onResponse(SeriesInfoListObject obj);
    }

    /**
     * 异步获取某一个电视剧所有集
     *
     * @param id       电视剧内容的id
     * @param listener 回调
     */
    public void getSeriesInfo(String id, final OnResponseListener listener) {

        // Requests page 1 with up to 500 entries, so longer series are cut at 500. The method
        // returns nothing, and results arrive only through listener.
        APIManager.getInstance().getSeriesInfo(id, 1, 500, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                // A null reply is dropped silently: listener is not called and the row keeps the
                // state it was inflated with.
                if (content != null) {
                    LogUtils.i(TAG, "getdata: " + content);
                    Gson gson = new GsonBuilder().create();
                    SeriesInfoListObject movieSeriresData = gson.fromJson(content, SeriesInfoListObject.class);
                    List<SeriesInfoListObject.SeriesInfoListItem> videoList = movieSeriresData.getVideo_list();
                    // A reply with a missing or empty video_list also produces no callback.
                    if (null != videoList && videoList.size() > 0) {
                        listener.onResponse(movieSeriresData);
                    }
                }
            }
        });
    }


    /**
     * One tab of results: display name, content type, item count and the items. count is tracked
     * apart from lists and is raised with countPlus next to each add in getType. The instances in
     * ALL_RESULT_TYPE are reused and reset on every search.
     */
    private static class SearchResult {
        public String name;
        public int content_type;
        public int count;
        public List<SearchListObject.SearchProgItem> lists;

        public SearchResult(String _name, int _type, int _count, List<SearchListObject.SearchProgItem> _list) {
            this.name = _name;
            this.content_type = _type;
            this.count = _count;
            this.lists = _list;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getContent_type() {
            return content_type;
        }

        public void setContent_type(int content_type) {
            this.content_type = content_type;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<SearchListObject.SearchProgItem> getLists() {
            return lists;
        }

        public void setLists(List<SearchListObject.SearchProgItem> lists) {
            this.lists = lists;
        }

        public void countPlus() {
            this.count++;
        }
    }

    public static class GridItemInfo {
        public String name;
        private int Xsize, Ysize;
        private boolean isKeyWord;

        public GridItemInfo(String _name, int Xsize, int Ysize, boolean _iskeyword) {
            this.name = _name;
            this.Xsize = Xsize;
            this.Ysize = Ysize;
            this.isKeyWord = _iskeyword;
        }
    }


    /**
     * Puts keyword and mode into the argument bundle, which onCreateView reads back. A fragment
     * built without these arguments would fail there because getArguments() would be null.
     */
    public static RemoteResultFragment_2 create(String keyword, int mode) {
        RemoteResultFragment_2 fragemnt = new RemoteResultFragment_2();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        bundle.putInt("mode", mode);
        fragemnt.setArguments(bundle);
        return fragemnt;
    }

    /**
     * Passed unchanged to RemoteControlActivity.showFragment when the user leaves the results.
     */
    int mode;
    String TAG = getClass().getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without being attached; the framework adds the returned view to
        // container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_remote_control_result2, container, false);
        // A missing keyword defaults to null, but initUI calls keyword.length(), so callers must
        // supply one.
        keyword = getArguments().getString("keyword", null);
        mode = getArguments().getInt("mode", 0);
        // iniTypeData must run before any search so that ALL_RESULT_TYPE and contentTypes are
        // filled when getType runs.
        iniTypeData();
        initUI(view);
        mListView = (ListView) view.findViewById(R.id.myListView);
        search_listview = (ListView) view.findViewById(R.id.search_listview);
        layout = (LinearLayout) view.findViewById(R.id.horozontal_layout);
        // Both lists stay hidden and the loading animation runs until getData's reply arrives. The
        // first search starts in onResume.
        mListView.setVisibility(View.GONE);
        search_listview.setVisibility(View.GONE);

        gifView = (GifView) view.findViewById(R.id.loadingview);
        gifView.setVisibility(View.VISIBLE);
        return view;
    }

    GifView gifView;
    ImageView nodata;

    /**
     * Wires the search bar. icon_voice shows the clear glyph and, like cancel, returns the
     * activity to mode. The input is prefilled with keyword, and an edit that empties it also
     * leaves the results.
     */
    private void initUI(View v) {

        nodata = (ImageView) v.findViewById(R.id.nodata);
        nodata.setVisibility(View.GONE);

        icon_voice = (TextView) v.findViewById(R.id.icon_voice);
        // The text is an icon glyph, and Icon.applyTypeface sets the font that draws it.
        icon_voice.setText(getResources().getString(R.string.icon_clear));
        Icon.applyTypeface(icon_voice);
        icon_voice.setOnClickListener(iconListener);

        icon_search = (TextView) v.findViewById(R.id.icon_search);
        Icon.applyTypeface(icon_search);


        cancel = (TextView) v.findViewById(R.id.cancel);
        cancel.setOnClickListener(iconListener);

        input = (EditText) v.findViewById(R.id.text_input);
        input.setText(keyword);
        // Places the cursor after the prefilled keyword so the user can keep typing.
        input.setSelection(keyword.length());

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an empty field reacts here. Any non-empty edit waits for Enter before
                // searching again.
                if (s.toString().length() == 0) {
                    ((RemoteControlActivity) getActivity()).showFragment(mode);
                }
            }
        });

        input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is consumed even when the field is empty, so it never reaches the
                // EditText; other keys return false and pass through.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (!TextUtils.isEmpty(input.getText())) {
                        // The typed text is searched directly. The keyword field is not updated,
                        // so a later onResume searches with the argument keyword again.
                        getData(input.getText().toString());
                        // Resets the screen to the loading state until getData's reply replaces
                        // it.
                        gifView.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                        search_listview.setVisibility(View.GONE);
                        nodata.setVisibility(View.GONE);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    ListView mListView;
    ListView search_listview;
    LinearLayout layout;
    /**
     * Index of the selected tab in mShowData. It is also that tab's view id, because initTypeUI
     * sets each tab's id to its position. It starts at 0, the 全部 tab.
     */
    int TYPEID = 0;
    boolean isJump = false;
    /**
     * Tab click handler. It recolours the old and new tabs and shows the clicked tab's items.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @SuppressLint("ResourceAsColor")
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // layout is null until onCreateView has run; a negative TYPEID has no matching tab.
            if (TYPEID < 0 || layout == null) {
                return;
            }
            // Clicking the tab that is already selected does nothing.
            if (id == TYPEID) {
                return;
            }
            ((BaseLineTextView) layout.findViewById(TYPEID)).setColor(R.color.black, R.color.white);
            // The old tab is found by its id, which is the previous TYPEID, and reset to the
            // black/white colours before the new one takes the theme colour.
            BaseLineTextView n = (BaseLineTextView) layout.findViewById(id);
            n.setColor(Config.currentThemeColorId, Config.currentThemeColorId);
            TYPEID = id;
            // The adapter is created lazily, here or in getType, whichever runs first.
            if (mAdapter == null) {
                mAdapter = new MyAdapter(getActivity(), new ArrayList<SearchListObject.SearchProgItem>());
            }
            // The ids match indices, so the clicked id selects its SearchResult directly.
            mAdapter.setItems(mShowData.get(TYPEID).getLists());
            mListView.setAdapter(mAdapter);
            mListView.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Shared by cancel and icon_voice. Both hand control back to the activity for the same mode.
     */
    View.OnClickListener iconListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.cancel || id == R.id.icon_voice) {
                ((RemoteControlActivity) getActivity()).showFragment(mode);
            }
        }
    };

    /**
     * Parallel to ALL_RESULT_TYPE: index i holds the content type of ALL_RESULT_TYPE.get(i), with
     * -100 at index 0 for 全部. getType uses indexOf on it to find an item's bucket.
     */
    private ArrayList<Integer> contentTypes = new ArrayList<Integer>();
    /**
     * Content types of shown tabs whose names are in filters. MyAdapter gives these rows the
     * poster layout and the year/director/actor details. types2 collects the other shown tabs.
     */
    private ArrayList<Integer> types1 = new ArrayList<Integer>();
    private ArrayList<Integer> types2 = new ArrayList<Integer>();
    /**
     * Stays null until iniTypeData finds a category tree with children; getType dereferences it
     * without a check.
     */
    private ArrayList<SearchResult> ALL_RESULT_TYPE = null;
    /**
     * Tabs currently shown, in tab order; the position equals the tab's view id.
     */
    List<SearchResult> mShowData = new ArrayList<SearchResult>();

    /**
     * Rebuilds the tab strip from list. The tab at TYPEID gets the theme colour and the others get
     * the black/white resources.
     */
    @SuppressLint("ResourceAsColor")
    public void initTypeUI(View v, List<SearchResult> list) {
        layout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {

            BaseLineTextView b = new BaseLineTextView(getActivity(), list.get(i).getName());
            if (i == TYPEID) {
                b.setColor(Config.currentThemeColorId, Config.currentThemeColorId);
            } else {
                b.setColor(R.color.black, R.color.white);
            }
            // Using the position as the id is what lets listener and TYPEID treat ids and indices
            // as the same value.
            b.setId(i);
            b.setOnClickListener(listener);
            layout.addView(b);
        }
    }

    /**
     * Category names whose tabs go into types1 and so use the poster-style row layout.
     */
    private ArrayList<String> filters = new ArrayList<String>() {
        {
            add("电视剧");
            add("综艺");
            add("电影");
        }
    };

    /**
     * Every resume repeats the search with the argument keyword, using the ForceUpdate callback
     * type.
     */
    @Override
    public void onResume() {
        super.onResume();
        getData(keyword);
    }

    /**
     * Runs one search and fills the tabs. Empty or null keywords are ignored, and the loading
     * animation then keeps running.
     */
    public void getData(final String keyword) {
        LogUtils.e("----------keyword:" + keyword);

        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        String url = Config.SERVER_SLAVE + "search/search_by_keyword";
        // CJK keywords are sent unchanged with matchingtype 2. Others are lowercased and sent with
        // matchingtype 1, so "ABC" is sent as "abc" with matchingtype "1".
        boolean isCJK = Utils.isCJK(keyword);
        RequestParams params = new RequestParams();
        params.put("label", "0");
        params.put("accesstoken", Config.access_token);
        params.put("keyword", isCJK ? keyword : keyword.toLowerCase());
        // Only the first page of up to 200 results is requested, so further hits are not shown.
        params.put("pageidx", "1");
        params.put("pagenum", "200");
        params.put("matchingtype", isCJK ? "2" : "1");
        // Asks the server for poster URLs in these sizes. MyAdapter later picks "246x138" or
        // "160x200" with getFitPostUrl.
        params.put("sdsize", "246x138");
        params.put("hdsize", "246x138");
        params.put("vodsize", "246x138|" + Config.VERTICAL_POSTER_SIZE);
        params.put("appsize", "246x138");
        params.put("chnlsize", Config.CHANNEL_POSTER_SIZE + "|246x138");
        params.put("musicsize", "246x138");
        params.put("livesize", "246x138");

        JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.ForceUpdate, url, params, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                // On a null reply nothing changes: the loading animation stays and no empty-state
                // image appears.
                if (content != null) {
                    Gson gson = new GsonBuilder().create();
                    SearchListObject response = gson.fromJson(content, SearchListObject.class);
                    List<SearchListObject.SearchProgItem> searchList = new ArrayList<SearchListObject.SearchProgItem>();
                    if (null != response.getList() && response.getList().size() > 0) {
                        for (SearchListObject.SearchProgItem item : response.getList()) {
                            int type = item.getType();
                            // Only types 1, 2 and 4 are kept; these are the types the row click
                            // handler sends or opens. For example, items of types 1, 3 and 4
                            // become a list with the type 1 and type 4 items.
                            if (type != 1 && type != 2 && type != 4) {
                                continue;
                            }
                            searchList.add(item);
                        }
                    }
                    // The loading animation is hidden before either the results or the empty-state
                    // image is shown.
                    gifView.setHide();

                    if (searchList.size() <= 0) {
                        // A search with no kept items is reported through postSearchAction with
                        // "0" and shows the nodata image.
                        UserActionPoster.getInstance(getActivity()).postSearchAction(keyword, "0","");
                        nodata.setVisibility(View.VISIBLE);
                    } else {
                        getType(searchList);
                    }
                }

            }
        });
    }

    /**
     * Sorts list into tabs. The first tab holds every item, followed by each category with at
     * least one hit, in category-tree order. It then records category content types, draws the
     * tabs and fills the list. getData calls it only with a non-empty list.
     */
    public void getType(List<SearchListObject.SearchProgItem> list) {

        // The 全部 tab is a new SearchResult over the whole list, named and typed from
        // ALL_RESULT_TYPE entry 0.
        mShowData.clear();
        //添加“全部”分类
        mShowData.add(new SearchResult(ALL_RESULT_TYPE.get(0).name, ALL_RESULT_TYPE.get(0).content_type, list.size(), list));
        //清空各分类计数
        for (SearchResult item : ALL_RESULT_TYPE) {
            // Resets every bucket from the previous search before counting. After this, entry 0
            // holds list with count 0, so the loop below does not add it a second time unless an
            // item carries content type -100.
            item.count = 0;
            item.lists.clear();
        }
        //设置全部
        ALL_RESULT_TYPE.get(0).setLists(list);

        for (int i = 0; i < list.size(); i++) {
            SearchListObject.SearchProgItem item = list.get(i);
            // indexOf returns the first match. With contentTypes [-100, 5, 7], an item of content
            // type 7 gives order 2 and goes into ALL_RESULT_TYPE.get(2).
            int order = contentTypes.indexOf(item.getContent_type()); //分类下标，方便后面给对应分类的个数加一
            // Items whose content type is not in the category tree appear only under 全部.
            if (-1 != order) {
                ALL_RESULT_TYPE.get(order).countPlus();
                ALL_RESULT_TYPE.get(order).lists.add(item);
            }
        }
        for (SearchResult data : ALL_RESULT_TYPE) {
            if (data.count > 0) {
                mShowData.add(data);
                String name = data.getName();
                LogUtils.e("-----------aaa name size:" + name + "  " + data.getContent_type() + "  " + data.count);
                // Decides which row layout this category's items get in MyAdapter.
                if (filters.contains(name)) {
                    types1.add(data.getContent_type());
                } else {
                    types2.add(data.getContent_type());
                }

                // Stores the content types of these four named categories for MyAdapter's per-row
                // branches. A category without hits in this search keeps the value from an earlier
                // search or its negative default.
                if (name.equals("频道")) {
                    channel_content_type = data.getContent_type();
                } else if (name.equals("电影")) {
                    movie_content_type = data.getContent_type();
                } else if (name.equals("电视剧")) {
                    series_content_type = data.getContent_type();
                } else if (name.equals("综艺")) {
                    entertainment_content_type = data.getContent_type();
                }
            }
        }

        if (null != mShowData && mShowData.size() > 0) {
            // If the previous tab no longer exists, selection falls back to 0. For example, TYPEID
            // 3 with only 2 tabs now becomes 0.
            if (TYPEID >= mShowData.size()) {
                TYPEID = 0;
            }
            initTypeUI(layout, mShowData);
            // TYPEID is a position in mShowData, because initTypeUI gives each tab the id equal to
            // its index. It keeps the previously selected tab across searches while that tab exists.
            LogUtils.e("----------aaa TYPEID list.size():" + TYPEID + "  " + mShowData.get(TYPEID).getLists().size());
            // The same lazily created adapter is used by the tab listener.
            if (mAdapter == null) {
                mAdapter = new MyAdapter(getActivity(), new ArrayList<SearchListObject.SearchProgItem>());
            }
            mAdapter.setItems(mShowData.get(TYPEID).getLists());
            mListView.setAdapter(mAdapter);
            mListView.setVisibility(View.VISIBLE);
            // In this path, search_listview stays hidden and only mListView shows results.
            search_listview.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
            LogUtils.e("---------------aaa over");
        }
    }

    /**
     * Fills ALL_RESULT_TYPE and contentTypes from the application's root category tree: entry 0 is
     * a made-up 全部 with content type -100, followed by one entry per child in tree order. With no
     * root or no children, ALL_RESULT_TYPE stays null and a later getType cannot run.
     */
    public void iniTypeData() {
        TypeListObject.TypeChildren parent = MobileApplication.sApp.root;
        if (parent != null && parent.getChildren().size() > 0) {
            ALL_RESULT_TYPE = new ArrayList<SearchResult>();
            ALL_RESULT_TYPE.add(new SearchResult("全部", -100, 0, new ArrayList<SearchListObject.SearchProgItem>()));
            contentTypes.add(-100);
            for (TypeListObject.TypeChildren item : parent.getChildren()) {
                SearchResult type = new SearchResult(item.getName(), item.getProgram_property().getContent_type(), 0,
                        new ArrayList<SearchListObject.SearchProgItem>());
                ALL_RESULT_TYPE.add(type);
                contentTypes.add(item.getProgram_property().getContent_type());
            }
        }
    }

    MyAdapter mAdapter;
    /**
     * Distinct placeholders used until getType finds the matching category. MyAdapter compares
     * each item's content type with them to choose the row's extra section.
     */
    private int channel_content_type = -1000;
    private int series_content_type = -1001;
    private int entertainment_content_type = -1002;
    private int movie_content_type = -1003;

    /**
     * Draws result rows. Each getView inflates a new row and does not reuse convertView, choosing
     * the poster layout for types1 content and the wide layout otherwise.
     */
    private class MyAdapter extends ArrayAdapter<SearchListObject.SearchProgItem> {

        public MyAdapter(Context context, List<SearchListObject.SearchProgItem> objects) {
            super(context, 0, objects);
        }

        /**
         * The adapter was built over its own new ArrayList, so clear() and addAll() change only
         * that backing list and not the SearchResult lists passed in.
         */
        public void setItems(List<SearchListObject.SearchProgItem> mList) {
            clear();
            addAll(mList);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SearchListObject.SearchProgItem item = getItem(position);
            MyViewHolder holder = new MyViewHolder();
            View convertView1;
            LogUtils.e("------------aaa name isContains:" + item.getName() + "  " + types1.contains(item.getContent_type()));
            // The layout decision depends on types1, which getType fills, so types must be counted
            // before rows are drawn.
            if (types1.contains(item.getContent_type())) {
                convertView1 = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_search_result, parent, false);
            } else {
                convertView1 = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_search_result2, parent, false);
            }

            holder.series_id = item.getSeries_id();
            LogUtils.e("------------aaa series_id:" + item.getSeries_id());

            // Views that exist only in one layout are used only in the branch for that layout. The
            // exception is download_layout, which is checked for null.
            holder.top_space = convertView1.findViewById(R.id.top_space);
            holder.image_layout = (RelativeLayout) convertView1.findViewById(R.id.image_layout);
            holder.hot_img = (ImageView) convertView1.findViewById(R.id.hot_img);
            holder.poster = (ImageView) convertView1.findViewById(R.id.poster);


            holder.right_layout = (RelativeLayout) convertView1.findViewById(R.id.right_layout);
            holder.series_info = (TextView) convertView1.findViewById(R.id.series_info);
            holder.name = (TextView) convertView1.findViewById(R.id.name);
            holder.desc = (TextView) convertView1.findViewById(R.id.desc);
            holder.director = (TextView) convertView1.findViewById(R.id.director);
            holder.actor = (TextView) convertView1.findViewById(R.id.actor);

            holder.source = (TextView) convertView1.findViewById(R.id.source);
            holder.source_left = (TextView) convertView1.findViewById(R.id.source_left);
            holder.source_right = (TextView) convertView1.findViewById(R.id.source_right);
            holder.icon_download = (TextView) convertView1.findViewById(R.id.icon_download);
            holder.icon_broadcast = (TextView) convertView1.findViewById(R.id.icon_broadcast);
            holder.broadcast_layout = (LinearLayout) convertView1.findViewById(R.id.broadcast_layout);
            // Hides the download section in rows whose layout has one.
            if (((LinearLayout) convertView1.findViewById(R.id.download_layout)) != null) {
                ((LinearLayout) convertView1.findViewById(R.id.download_layout)).setVisibility(View.GONE);
            }

            holder.series_gridView = (ExpandGridWithLine) convertView1.findViewById(R.id.series_gridView);

            holder.series_list = (LinearLayout) convertView1.findViewById(R.id.series_list);
            holder.series_1 = (TextView) convertView1.findViewById(R.id.series_1);
            holder.series_2 = (TextView) convertView1.findViewById(R.id.series_2);
            holder.series_more = (TextView) convertView1.findViewById(R.id.series_more);
            holder.progressBar = (ProgressBar) convertView1.findViewById(R.id.progress);
            convertView1.setTag(holder);

            // The first row has no top gap, and every later row shows the spacer.
            if (position == 0) {
                holder.top_space.setVisibility(View.GONE);
            } else {
                holder.top_space.setVisibility(View.VISIBLE);
            }

            // Tags the poster and text area with "id type", which MyViewHolder.onClick splits on
            // the space. Types 2 and 4 use the series id and other types use the item id, so
            // series 123 of type 4 gives "123 4".
            if (holder.poster != null && item.getType() != 8 && item.getType() != 9 && item.getType() != 7 && item.getType() != 3) {
                if (item.getType() == 2 || item.getType() == 4) {
                    holder.poster.setTag(item.getSeries_id() + " " + item.getType());
                    holder.right_layout.setTag(item.getSeries_id() + " " + item.getType());
                    // Only movie rows get a tagged broadcast_layout, and only they make it
                    // clickable further down.
                    if (movie_content_type == item.getContent_type()) {
                        holder.broadcast_layout.setTag(item.getSeries_id() + " " + item.getType());
                    }
                } else {
                    holder.poster.setTag(item.getId() + " " + item.getType());
                    holder.right_layout.setTag(item.getId() + " " + item.getType());
                    if (movie_content_type == item.getContent_type()) {
                        holder.broadcast_layout.setTag(item.getId() + " " + item.getType());
                    }
                }
                holder.poster.setOnClickListener(holder);
                holder.right_layout.setOnClickListener(holder);
            }
            // Channel rows load their realtime poster. Other rows ask for "160x200" in the poster
            // layout or "246x138" in the wide one, and hide the poster when no URL fits.
            if (item.getContent_type() == channel_content_type) {
                String url = item.getPoster_list().getRealtimePostUrl();
                if (!TextUtils.isEmpty(url)) {
                    SharedImageFetcher.getSharedFetcher(getActivity()).loadImage(url, holder.poster);
                }
            } else {
                String url;
                if (types1.contains(item.getContent_type())) {
                    url = item.getPoster_list().getFitPostUrl("160x200");
                } else {
                    url = item.getPoster_list().getFitPostUrl("246x138");
                }
                if (!TextUtils.isEmpty(url)) {
                    SharedImageFetcher.getSharedFetcher(getActivity()).loadImage(url, holder.poster);
                } else {
                    holder.poster.setVisibility(View.GONE);
                }
            }

            // The title is HTML with the keyword part coloured; see getColorName.
            holder.name.setText(getColorName(item.getName()));

            // Poster-layout rows build desc from year, tab name, country and language joined by
            // "▪", skipping empty parts. Year "2010", tab X, no country and language Y give
            // "2010▪X▪Y".
            if (types1.contains(item.getContent_type())) {
                String desc = "";
                boolean emptyFlag = true;
                if (!TextUtils.isEmpty(item.getYear())) {
                    desc = item.getYear();
                    emptyFlag = false;
                }
                // Takes the name of the first shown tab with this item's content type. The 全部 tab
                // has -100, so it matches only an item with that content type.
                for (SearchResult sr : mShowData) {
                    if (sr.getContent_type() == item.getContent_type()) {
                        // emptyFlag tells whether a separator is needed before the next part.
                        desc = desc + (emptyFlag ? sr.getName() : "▪" + sr.getName());
                        emptyFlag = false;
                        break;
                    }
                }
                if (!TextUtils.isEmpty(item.getCountry())) {
                    desc = desc + (emptyFlag ? item.getCountry() : "▪" + item.getCountry());
                    emptyFlag = false;
                }
                if (!TextUtils.isEmpty(item.getLanguage())) {
                    desc = desc + (emptyFlag ? item.getLanguage() : "▪" + item.getLanguage());
                }
                holder.desc.setText(desc);

                // A missing director or actor list shows the 无 placeholder instead of leaving the
                // old text.
                if (!TextUtils.isEmpty(item.getDirector())) {
                    holder.director.setText("导演： " + item.getDirector());
                } else {
                    holder.director.setText("导演： 无");
                }
                if (!TextUtils.isEmpty(item.getActors())) {
                    holder.actor.setText("主演： " + item.getActors());
                } else {
                    holder.actor.setText("主演： 无");
                }

                if (!TextUtils.isEmpty(item.getSource())) {
                    IconUtils.getInstance().applyIcon(holder.source, item.getSource());
                } else {
                    holder.source.setText("无");
                }

                Icon.applyTypeface(holder.icon_download);
                Icon.applyTypeface(holder.icon_broadcast);
            } else {
                // Rows in the wide layout show the server's description text as it is.
                holder.desc.setText(item.getDesc());
            }

            // Series rows hide the broadcast button and load episodes asynchronously. The callback
            // keeps this row's holder and item and writes into that row when the reply arrives.
            // Each call replaces the responseListener field.
            if (series_content_type == item.getContent_type()) {//电视剧
                holder.broadcast_layout.setVisibility(View.GONE);
                getSeriesInfo(item.getSeries_id(), responseListener = new OnResponseListener() {
                    @Override
                    public void onResponse(SeriesInfoListObject obj) {
                        if (null != obj && null != obj.getVideo_list() && obj.getVideo_list().size() > 0) {
                            List<SeriesInfoListObject.SeriesInfoListItem> videoList = obj.getVideo_list();
                            setFitLayout(holder, videoList, item.getSeries_id(), item.getType(), obj);
                        }
                    }
                });
            } else if (entertainment_content_type == item.getContent_type()) {//综艺
                // Variety rows show the text episode list and hide the grid and broadcast button.
                // setFitLayout may switch to the grid when the episode indices are shorter than 8
                // characters.
                holder.series_list.setVisibility(View.VISIBLE);
                holder.broadcast_layout.setVisibility(View.GONE);
                holder.series_gridView.setVisibility(View.GONE);
                getSeriesInfo(item.getSeries_id(), responseListener = new OnResponseListener() {
                    @Override
                    public void onResponse(SeriesInfoListObject obj) {
                        if (null != obj && null != obj.getVideo_list() && obj.getVideo_list().size() > 0) {
                            List<SeriesInfoListObject.SeriesInfoListItem> videoList = obj.getVideo_list();
                            setFitLayout(holder, videoList, item.getSeries_id(), item.getType(), obj);
                        } else {
                            holder.series_list.setVisibility(View.GONE);
                        }
                    }
                });
            } else if (movie_content_type == item.getContent_type()) {
                // Movie rows show the broadcast button, which uses the tag set above.
                holder.broadcast_layout.setVisibility(View.VISIBLE);
                holder.series_gridView.setVisibility(View.GONE);
                holder.series_list.setVisibility(View.GONE);
                holder.broadcast_layout.setOnClickListener(holder);
            } else if (!TextUtils.isEmpty(item.getSource())) {
                LogUtils.e("-----------aaa source:" + item.getSource());
                IconUtils.getInstance().applyIcon(holder.source_right, item.getSource());
            } else {
                holder.source_right.setText("无");
            }

            // Type 1 rows replace the source labels with a progress bar for the first pf_info
            // entry and show that entry's name as the description.
            if (item.getType() == 1) {
                holder.source_left.setVisibility(View.GONE);
                holder.source_right.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(getProgress(item));
                if (item.getPf_info() != null && item.getPf_info().size() > 0) {
                    holder.desc.setText(item.getPf_info().get(0).getName());
                } else {
                    holder.desc.setText("暂无节目信息");
                }
            }
            if (item.getType() == 2) {
                // Overrides the description, if any, with getShowDes: episode count, update state,
                // duration or score.
                holder.series_info.setText(getShowDes(item));
                holder.series_info.setVisibility(View.VISIBLE);
            }
            if (item.getType() == 4) {
                holder.series_info.setText(String.format(getResources().getString(R.string.update_to_latest), item.getShowCurrent_idx()));
                holder.series_info.setVisibility(View.VISIBLE);
            }
            // Type 9 rows hide both source labels.
            if (item.getType() == 9) {
                holder.source_left.setVisibility(View.GONE);
                holder.source_right.setVisibility(View.GONE);
            }

            return convertView1;
        }

        /**
         * Holds one row's views and handles its clicks. All click data travels in the
         * space-separated view tags set in getView and setFitLayout.
         */
        private class MyViewHolder implements View.OnClickListener {

            private View top_space;
            private RelativeLayout image_layout;
            private ImageView hot_img;
            private ImageView poster;
            private RelativeLayout right_layout;
            private TextView name;
            private TextView desc;
            private TextView director;
            private TextView actor;
            private LinearLayout broadcast_layout;
            private TextView source;
            private TextView source_left;
            private TextView source_right;
            private TextView icon_download;
            private TextView icon_broadcast;
            private ExpandGridWithLine series_gridView;
            private LinearLayout series_list;
            private TextView series_1;
            private TextView series_2;
            private TextView series_more;
            private ProgressBar progressBar;
            private String series_id;
            private TextView series_info;

            @Override
            public void onClick(View v) {
                // The poster, text area and broadcast button carry "id type". The episode labels
                // carry "seriesId videoId type", and the more label carries "seriesId type".
                switch (v.getId()) {
                    case R.id.poster:
                    case R.id.right_layout:
                    case R.id.broadcast_layout:
                        if (null != v.getTag()) {
                            String s = (String) v.getTag();
                            String id = s.split(" ")[0];
                            String type = s.split(" ")[1];
                            LogUtils.e("----------tag:" + s);
                            // Types 7, 8 and 9 only show a toast. Type 1 sends the id directly,
                            // and types 2 and 4 fetch episodes through showPopWindow in mode 6.
                            if (type.equals("7")) {
                                ToastUtils.toastShow(getActivity(), "专辑正在开发中，请在后续版本中体验");
                            } else if (type.equals("8")) {
                                ToastUtils.toastShow(getActivity(), "图文不支持");
                            } else if (type.equals("9")) {
                                ToastUtils.toastShow(getActivity(), "监控不支持");
                            } else if (type.equals("1")) {
                                sendMessage(id, 1);
                            } else if (type.equals("4") || type.equals("2")) {
                                showPopWindow(id, 6, Integer.valueOf(type));
                            } else {
                                ToastUtils.toastShow(getActivity(), "暂不不支持，type:" + type);
                            }
                        }
                        break;
                    case R.id.series_1:
                    case R.id.series_2:
                        if (null != v.getTag()) {
                            String s = (String) v.getTag();
                            // The series id in the first part is not used; the episode's video id
                            // is sent with the row's type.
                            String s1 = s.split(" ")[0];
                            String video_id = s.split(" ")[1];
                            String type = s.split(" ")[2];
                            sendMessage(video_id, Integer.valueOf(type));
                        }
                        break;
                    case R.id.series_more:
                        if (null != v.getTag()) {
                            String s = (String) v.getTag();
                            LogUtils.e("-------------tag:" + s);
                            String series_id = s.split(" ")[0];
                            int type = Integer.valueOf(s.split(" ")[1]);
                            // Mode 7 goes to the last branch of showPopWindow, which always opens
                            // the episode popup.
                            showPopWindow(series_id, 7, type);
                        }
                        break;
                }
            }
        }

        /**
         * Chooses the episode display from the length of the first episode's series_idx. Exactly 8
         * characters gives up to two text episodes plus a more label when there are at least 3.
         * Fewer gives a grid. Longer leaves the row unchanged.
         */
        protected void setFitLayout(MyViewHolder holder, List<SeriesInfoListObject.SeriesInfoListItem> videoList, String series_id, int type, SeriesInfoListObject obj) {
            if (null == videoList && videoList.size() == 0) {
                return;
            }
            if (videoList.get(0).getSeries_idx().length() == 8) {
                holder.series_1.setText(videoList.get(0).getShowEvent_idx() + " " + videoList.get(0).getVideo_name());
                holder.series_1.setVisibility(View.VISIBLE);
                holder.series_1.setTag(series_id + " " + videoList.get(0).getVideo_id() + " " + type);
                holder.series_1.setOnClickListener(holder);

                if (videoList.size() >= 2) {
                    holder.series_2.setText(videoList.get(1).getShowEvent_idx() + " " + videoList.get(1).getVideo_name());
                    holder.series_2.setVisibility(View.VISIBLE);
                    holder.series_2.setTag(series_id + " " + videoList.get(1).getVideo_id() + " " + type);
                    holder.series_2.setOnClickListener(holder);
                } else {
                    holder.series_2.setVisibility(View.GONE);
                }

                if (videoList.size() >= 3) {
                    holder.series_more.setVisibility(View.VISIBLE);
                    holder.series_more.setTag(series_id + " " + type);
                    holder.series_more.setOnClickListener(holder);
                } else {
                    holder.series_more.setVisibility(View.GONE);
                }
            } else if (videoList.get(0).getSeries_idx().length() < 8) {
                holder.series_gridView.setVisibility(View.VISIBLE);
                holder.series_list.setVisibility(View.GONE);

                // Long lists are shortened to 10 cells: the first 4, a null placeholder and the
                // last 5. With 12 episodes the cells are indices 0, 1, 2, 3, null, 7, 8, 9, 10,
                // 11. obj is passed along so the placeholder can open the full list.
                if (videoList.size() > 10) {
                    List<SeriesInfoListObject.SeriesInfoListItem> tempList = new ArrayList<SeriesInfoListObject.SeriesInfoListItem>();
                    tempList.addAll(videoList.subList(0, 4));
                    tempList.add(null);
                    tempList.addAll(videoList.subList(videoList.size() - 5, videoList.size()));


                    holder.series_gridView.setAdapter(
                            new RemoteResultFragment_2.MyGridViewAdapter(getActivity(),
                                    tempList, series_id, type, obj));
                } else {
                    // Lists of 10 or fewer are shown whole with obj null, so no placeholder cell
                    // exists.
                    holder.series_gridView.setAdapter(
                            new RemoteResultFragment_2.MyGridViewAdapter(getActivity(),
                                    videoList, series_id, type, null));
                }
            }
        }

        /**
         * Scans every keyword-length window of name, left to right, and builds an HTML string for
         * Html.fromHtml.
         */
        private CharSequence getColorName(String name) {
            String c = "";
            CharSequence txt;
            // Needs a non-empty keyword no longer than name; otherwise the whole name is black.
            if (!TextUtils.isEmpty(keyword) && name.length() >= keyword.length()) {

                for (int i = 0; i < name.length() - keyword.length() + 1; i++) {
                    CharSequence s = name.subSequence(i, keyword.length() + i);
                    if (s.equals(keyword) || isMatch(keyword, s.toString())) {
                        c += "<font  color='#F28300'>" + s.toString() + "</font>";
                        // Builds the title as HTML so the part matching the search keyword is
                        // orange and the rest is black. Example: name "abcab" with keyword "ab"
                        // gives orange "ab", black "c", orange "ab". After a match, i jumps past
                        // the matched characters. A name shorter than the keyword is shown all in
                        // black.
                        i += keyword.length() - 1;
                    } else {

                        c += "<font  color='#000000'>" + name.substring(i, i + 1) + "</font>";
                    }
                    // 已到达最后一个可比较位置（或匹配跨过了它），补上剩余文字
                    if (i >= name.length() - keyword.length()) {
                        // Appends the characters after the last window. For name "xabz" and
                        // keyword "ab": "xa" does not match, so "x" is black; "ab" matches and is
                        // orange, moving i to 2; 2 >= 2, so "z" is added in black and the loop
                        // stops.
                        c += "<font  color='#000000'>" + name.substring(i + 1, name.length()) + "</font>";
                        break;
                    }
                }
                txt = Html.fromHtml(c);
            } else {
                txt = Html.fromHtml("<font  color='#000000'>" + name + "</font>");
            }

            return txt;
        }

        /**
         * s matches k when their upper-case forms are equal, so "Ab" matches "aB".
         */
        public boolean isMatch(String k, String s) {
            return s.toUpperCase().equals(k.toUpperCase()) || s.toLowerCase().equals(k.toUpperCase());
        }

        /**
         * Chooses a short label for a type 2 row. Items with more than one episode and a current
         * index give a total-episodes, date-style or update-to text. Items outside both the VOD
         * and series categories give a duration. Items in either category give the score divided
         * by 10.
         */
        public String getShowDes(SearchListObject.SearchProgItem currentElement) {
            if (currentElement.getType() == 21) {
                return "";
            }

            TypeListObject.TypeChildren vod = MobileApplication.getTypeChildrenByLabelPosition(Config.LABEL_VOD);
            TypeListObject.TypeChildren series = MobileApplication.getTypeChildrenByLabelPosition(Config.LABEL_SERIES);
            if (currentElement.getSeries_total() > 1 && !TextUtils.isEmpty(currentElement.getCurrent_idx())) {
                if (currentElement.getCurrent_idx().equals("" + currentElement.getSeries_total())) {
                    // The current index equals the episode total, so the series is complete. With
                    // 20 episodes and current_idx "20", the total_series text is used.
                    return String.format(getResources().getString(R.string.total_series), currentElement.getShowCurrent_idx());
                } else if (currentElement.getCurrent_idx() != null && currentElement.getCurrent_idx().length() == 8) {
                    // An 8-character index is shown as characters 5–6, a dash and the rest, so
                    // "abcdefgh" becomes "ef-gh".
                    return currentElement.getShowCurrent_idx().substring(4, 6) + "-" + currentElement.getShowCurrent_idx().substring(6);
                } else {
                    return String.format(getResources().getString(R.string.update_to_latest), currentElement.getShowCurrent_idx());
                }
            } else if ((vod == null || vod.getProgram_property() == null || currentElement.getContent_type() != vod.getProgram_property().getContent_type()) &&
                    (series == null || series.getProgram_property() == null || currentElement.getContent_type() != series.getProgram_property().getContent_type())) {
                // Durations under 3600 seconds use getTimeFromSecond; longer ones use
                // getHourFromSecond.
                if (currentElement.getDuration() < 3600) {
                    return TimeHelper.getTimeFromSecond(currentElement.getDuration());
                } else {
                    return TimeHelper.getHourFromSecond(currentElement.getDuration());
                }
            } else {
                // A score of 85 becomes "8.5" by float division.
                return "" + currentElement.getScore() / (float) 10.0;
            }
        }


        /**
         * Returns the elapsed percentage of the first pf_info entry, with times parsed from
         * strings. Start 1000, end 2000 and current time 1250 give 250 * 100 / 1000 = 25. The
         * value is not clamped here.
         */
        public int getProgress(SearchListObject.SearchProgItem item) {
            if (item.getPf_info() == null || item.getPf_info().size() == 0) {
                return 0;
            }
            long duration = Long.valueOf(item.getPf_info().get(0).getEnd_time()) - Long.valueOf(item.getPf_info().get(0).getStart_time());
            // A zero-length entry returns 0 before the division.
            if (duration == 0)
                return 0;
            return (int) ((TimeHelper.getUTCtime() - Long.valueOf(item.getPf_info().get(0).getStart_time())) * 100 / duration);
        }

    }

    /**
     * Builds a one-element JSON array whose id key depends on type (4 gives eventid, 1 gives
     * channelid, anything else gives videoid) with offtime 0, and pushes it with code 10102 and
     * the same type. type must be non-null, since it is unboxed.
     */
    public void sendMessage(String id, Integer type) {
        JSONObject paras = new JSONObject();
        try {

            if (type == 4) {
                paras.put("eventid", id);
            } else if (type == 1) {
                paras.put("channelid", id);
            } else {
                paras.put("videoid", id);
            }

            paras.put("offtime", 0);

            JSONArray parameter = new JSONArray();
            parameter.put(paras);
            SendMessage.getInstance(getActivity()).sendPushMessage(10102L, type, parameter);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches up to 300 episodes of id, then acts by downloadType. Modes 4 and 5 fetch the first
     * video's details and open a rate-list popup. Mode 6 sends a single episode directly or opens
     * a list popup. Any other mode opens the popup with that mode. All popup picks are sent with
     * type.
     */
    public void showPopWindow(final String id, final int downloadType, final Integer type) {

        APIManager.getInstance().getSeriesInfo(id, 1, 300, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                if (content != null) {
                    Gson gson = new GsonBuilder().create();
                    final SeriesInfoListObject obj = gson.fromJson(content, SeriesInfoListObject.class);
                    if (downloadType == 4 || downloadType == 5) {
                        // This branch reads the first video without checking the list size, so it
                        // expects at least one episode.
                        if (null != obj && obj.getVideo_list().get(0).getVideo_id() != null) {
                            APIManager.getInstance().getVideoInfo(obj.getVideo_list().get(0).getVideo_id()
                                    , new JSONApiHelper.StringResponseListener() {
                                        @Override
                                        public void onResponse(String content) {
                                            if (content != null) {
                                                Gson gson = new GsonBuilder().create();
                                                VideoDetail videoDetail = gson.fromJson(content, VideoDetail.class);
                                                SearchDataPopWindow window = new SearchDataPopWindow(getActivity(),
                                                        videoDetail.getRate_list(), "normal", downloadType, obj, id);
                                                // Every popup in this method is anchored below the
                                                // activity's emptyView.
                                                window.showAsDropDown(getActivity().findViewById(R.id.emptyView));
                                            } else {
                                                ToastUtils.toastShow(getActivity(), "获取下载列表失败");
                                            }
                                        }
                                    });
                        }
                    } else if (downloadType == 6) {
                        if (type != null) {
                            // A parsed reply with no episodes shows the same failure toast as a
                            // null reply.
                            if (obj == null || obj.getVideo_list() == null || obj.getVideo_list().isEmpty()) {
                                ToastUtils.toastShow(getActivity(), "获取剧集失败");
                            } else if (obj.getVideo_list().size() == 1) {
                                sendMessage(obj.getVideo_list().get(0).getVideo_id(), type);
                            } else if (obj.getVideo_list().get(0).getSeries_idx().length() == 8) {
                                SearchDataPopWindow window = new SearchDataPopWindow(getActivity(), obj, 9, new RemoteClickListener() {

                                    @Override
                                    public void onRemoteClick(String video_id) {
                                        sendMessage(video_id, type);
                                    }
                                });
                                window.showAsDropDown(getActivity().findViewById(R.id.emptyView));
                            } else if (obj.getVideo_list().get(0).getSeries_idx().length() < 8) {
                                SearchDataPopWindow window = new SearchDataPopWindow(getActivity(), obj, downloadType, new RemoteClickListener() {

                                    @Override
                                    public void onRemoteClick(String video_id) {
                                        sendMessage(video_id, type);
                                    }
                                });
                                window.showAsDropDown(getActivity().findViewById(R.id.emptyView));
                            }
                        }
                    } else {
                        // Modes other than 4, 5 and 6 do nothing without a type, since the pick
                        // could not be sent.
                        if (type != null) {
                            LogUtils.e("--------------------obj.size:" + obj.getVideo_list().size());
                            SearchDataPopWindow window = new SearchDataPopWindow(getActivity(), obj, downloadType, new RemoteClickListener() {

                                @Override
                                public void onRemoteClick(String video_id) {
                                    sendMessage(video_id, type);
                                }
                            });
                            window.showAsDropDown(getActivity().findViewById(R.id.emptyView));
                            LogUtils.e("点播去吧");
                        }
                    }
                } else {
                    ToastUtils.toastShow(getActivity(), "获取剧集失败");
                }
            }
        });
    }

    /**
     * Lets a SearchDataPopWindow report the chosen video id so the caller can send it.
     */
    public interface RemoteClickListener {
        void onRemoteClick(String video_id);
    }

    /**
     * Draws the episode grid. A real cell sends its video id with the row's type; a null
     * placeholder cell shows "…" and opens the full episode popup built from obj.
     */
    private class MyGridViewAdapter extends ArrayAdapter<SeriesInfoListObject.SeriesInfoListItem> {
        private String series_id;
        private int type;
        private SeriesInfoListObject obj;

        public MyGridViewAdapter(Context context, List<SeriesInfoListObject.SeriesInfoListItem> list, String series_id, int type, SeriesInfoListObject obj) {
            super(context, 0, list);
            this.series_id = series_id;
            this.type = type;
            this.obj = obj;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new cell; convertView is not reused.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.search_series_item2, parent, false);
            TextView series_idx = (TextView) view.findViewById(R.id.series_idx);
            final SeriesInfoListObject.SeriesInfoListItem item = getItem(position);
            if (item != null) {
                series_idx.setText(item.getSeries_idx());
            } else {
                series_idx.setText("…");
            }
            // The item is stored in the tag so the click handler reads the same entry, null for
            // the placeholder.
            view.setTag(item);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SeriesInfoListObject.SeriesInfoListItem item = (SeriesInfoListObject.SeriesInfoListItem) v.getTag();
                    // Cells with a video id send it directly; the placeholder or a cell without an
                    // id opens the popup in mode 6 instead.
                    if (item != null && !TextUtils.isEmpty(item.getVideo_id())) {
                        sendMessage(item.getVideo_id(), type);
                    } else {
                        SearchDataPopWindow window = new SearchDataPopWindow(getActivity(), obj, 6, new RemoteClickListener() {

                            @Override
                            public void onRemoteClick(String video_id) {
                                sendMessage(video_id, type);
                            }
                        });
                        LogUtils.e("---------------null:" + (getActivity().findViewById(R.id.emptyView) == null));
                        window.showAsDropDown(getActivity().findViewById(R.id.emptyView));
                    }

                }
            });
            return view;
        }
    }

}
