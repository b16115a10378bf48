/*
 * Runs a search screen with four result areas, of which the code shows one at a time: the
 * suggestion list, the result fragment holder, the no-data image, and a default merged list of
 * search history and popular titles. Typing calls doSearch through the text watcher, which fills
 * the suggestion list with names from the server and highlights the typed keyword in each.
 * Pressing Enter, tapping a suggestion or tapping a history tag swaps a SearchResultFragment_2
 * into the holder and, for Enter and suggestion taps, records the text in the history database.
 * The isJump flag is raised around text that the code sets itself, so the watcher does not start a
 * suggestion search for it. Back and reset return to the default list, which initData rebuilds
 * each time from the database and a recommendation request.
 */
package com.melsadex.join.homed.mobile.ningxia.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.imgcache.SharedImageFetcher;
import cn.melsadex.android.util.LogUtils;
import cn.melsadex.android.widget.MergeAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.database.SearchData;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.entity.HotKeywordResponse;
import com.melsadex.join.homed.entity.RecommendData;
import com.melsadex.join.homed.entity.SearchListObject;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.font.Icon;
import com.melsadex.join.homed.mobile.ningxia.BasePageIndicatorActivity;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.VideoView_Movie;
import com.melsadex.join.homed.mobile.ningxia.media.SubjectInfoActivity;
import com.melsadex.join.homed.mobile.ningxia.widget.AlertDialog;
import com.melsadex.join.homed.mobile.ningxia.widget.AutoTagView;
import com.melsadex.join.homed.utils.APIManager;
import com.melsadex.join.homed.utils.DialogUtils;
import com.melsadex.join.homed.widget.GifView;
import com.melsadex.join.homed.widget.HFreeListView;
import com.melsadex.join.homed.widget.autoscale.AutofitTextView;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchActivity_2 extends BasePageIndicatorActivity {

    /**
     * Log tag built from the runtime class name, so a subclass would log under its own name.
     */
    String TAG = getClass().getSimpleName();
    AutoTagView autoTagView;
    /**
     * Tags for the history view, cleared and rebuilt by showPhoneHistoryKeyword on every initData
     * call.
     */
    ArrayList<Tag> tags = new ArrayList<>();
    TextView icon_search;
    ImageView nodata;
    Dialog loadingDialog;
    GifView loadingView;
    EditText input;
    ListView search_listview;
    FrameLayout resultFrame;
    /**
     * Texts for the recognition-failed dialog, in the order title, left button, right button; the
     * left and right buttons map to alertListener's two callbacks.
     */
    AlertDialog.AlertObj alertObj = new AlertDialog.AlertObj("未识别到相关内容", "返回", "再试一次");
    ImageView icon_voice;
    List<SearchData> historyList = new ArrayList<>();
    /**
     * When true, afterTextChanged skips doSearch, so text set by a history tag or suggestion tap
     * does not reopen the suggestion list. Each tap handler sets it to true just before setText
     * and back to false afterwards.
     */
    boolean isJump = false;

    /**
     * Grid adapter for the first three popular titles; getRankData replaces it each time a
     * recommendation response arrives.
     */
    PortraitProgramAdapter phonePortraitAdapter;
    /**
     * Ranked list adapter for popular titles after the first three; it is added to mergeAdapter
     * below the grid.
     */
    PhoneProgramAdapter phoneProgramAdapter;
    /**
     * Backs phoneListView. initData replaces it on every call, and the recommendation callback
     * appends to whichever instance the field holds when the response arrives.
     */
    MergeAdapter mergeAdapter;
    HFreeListView phoneListView;
    /**
     * Intent extra key whose string value, when non-empty, replaces the input's placeholder text.
     */
    public static final String PARAM_HINT = "hint";
    private String hint;
    TextView cancel;
    ImageView delAll;
    AlertDialog alertDialog;

    /**
     * Callbacks for the recognition-failed dialog: the left button gives up and re-enables the
     * voice icon, and the right button clears the input and retries.
     */
    AlertDialog.AlertListener alertListener = new AlertDialog.AlertListener() {
        @Override
        public void onBottomLeftClick() {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
            input.clearFocus();
            icon_voice.setClickable(true);
        }

        @Override
        public void onBottomRightClick() {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
            icon_voice.setClickable(false);
            // The watcher is removed while the text is cleared, so this reset does not trigger the
            // watcher's panel and voice-icon updates, and it is added back at once so that typing
            // still searches.
            input.removeTextChangedListener(watcher);
            input.setText("");
            input.addTextChangedListener(watcher);
            InputMethodManager mInput = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            mInput.hideSoftInputFromWindow(input.getWindowToken(), 0);
            awakeToSpeak();
        }
    };
    /**
     * Drives the screen from the input text: non-empty text typed by the user starts a suggestion
     * search, and any other change returns to the default list. It also switches the voice icon
     * between voice mode and clear mode.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // For example, typing "ab" calls doSearch("ab"). When a tap handler sets "ab" while
            // isJump is true, the else branch runs instead and shows the default list, which the
            // handler then overrides by showing the result holder.
            if (!isJump && !TextUtils.isEmpty(s.toString())) {
                doSearch(s.toString());
            } else {
                if (TextUtils.isEmpty(s.toString())) {
                    icon_search.setVisibility(View.VISIBLE);
                }
                nodata.setVisibility(View.GONE);
                search_listview.setVisibility(View.GONE);
                resultFrame.setVisibility(View.GONE);
                if (phoneListView != null) {
                    phoneListView.setVisibility(View.VISIBLE);
                }
            }
            // The view tag records the icon's mode for the click listener: "1" means empty input
            // with the voice image, "2" means text present with the clear image.
            if (icon_voice != null) {
                if (TextUtils.isEmpty(s.toString())) {
                    icon_voice.setTag("1");
                    icon_voice.setImageResource(R.drawable.image_voice);
                } else {
                    icon_voice.setTag("2");
                    icon_voice.setImageResource(R.drawable.ic_login_clear);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.i(TAG,"---------------oncreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_2);
        // Read before initUI, because initUI applies the hint to the input.
        hint = getIntent().getStringExtra(PARAM_HINT);
        initUI();
    }

    /**
     * Chooses what to show when the screen comes back to the front. If the suggestion list or
     * no-data image is up, it repeats the last doSearch. If the result holder is up, it keeps the
     * holder and hides the other lists. Otherwise it rebuilds the default list; on first launch
     * initUI leaves every panel hidden, so this path always runs then.
     */
    @Override
    protected void onResume() {
        LogUtils.i(TAG,"------------onresume");
        super.onResume();
        if (search_listview.getVisibility() != View.VISIBLE
                && nodata.getVisibility() != View.VISIBLE) {
            // The result fragment already holds its own content, so only the competing lists are
            // hidden and no request is made.
            if (resultFrame.getVisibility() == View.VISIBLE) {
                if (search_listview != null)
                    search_listview.setVisibility(View.GONE);
                if (phoneListView != null)
                    phoneListView.setVisibility(View.GONE);
            }else {
                if(loadingDialog!=null){
                    loadingDialog.show();
                }
                initData();
            }
        } else {
            // The keyword field was set by the doSearch call that made the suggestion list or
            // no-data image visible, so that same search is repeated.
            if(loadingDialog!=null){
                loadingDialog.show();
            }
            doSearch(keyword);
        }
    }

    /**
     * Binds the views, wires the listeners and hides every result panel, leaving onResume to
     * decide what to show. The loading dialog is shown here and dismissed later by the response
     * handlers.
     */
    private void initUI() {
        loadingView = (GifView) findViewById(R.id.loadingview);
        loadingView.setVisibility(View.GONE);
        loadingDialog = DialogUtils.createLoadingDialog(SearchActivity_2.this);
        if (loadingDialog != null)
            loadingDialog.show();
        icon_voice = (ImageView)findViewById(R.id.icon_voice);
        if(icon_voice!=null)
            icon_voice.setOnClickListener(listener);
        icon_search = (TextView) findViewById(R.id.icon_search);
        Icon.applyTypeface(icon_search);
        cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(listener);
        input = (EditText) findViewById(R.id.text_input);
        if (!TextUtils.isEmpty(hint)) {
            input.setHint(hint);
        }
        input.addTextChangedListener(watcher);
        // Enter with non-empty text hides the keyboard, opens the result fragment for that text
        // and shows only the result holder. Enter is consumed even when the text is empty, and
        // every other key is passed on by returning false.
        input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (!TextUtils.isEmpty(input.getText())) {
                        InputMethodManager mInput = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        mInput.hideSoftInputFromWindow(input.getWindowToken(), 0);
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.my_frame_holder, SearchResultFragment_2.create(input.getText().toString())).commitAllowingStateLoss();
                        resultFrame.setVisibility(View.VISIBLE);
                        search_listview.setVisibility(View.GONE);
                        if (phoneListView != null)
                            phoneListView.setVisibility(View.GONE);
                        nodata.setVisibility(View.GONE);
                        // Text made only of spaces, such as "   ", still opens the result fragment
                        // but is not written to history.
                        if (!TextUtils.isEmpty(input.getText().toString().replaceAll(" ", ""))) {
                            dbHelper.getInstance(MobileApplication.sApp).insertSerachData(new SearchData(input.getText().toString()));
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        search_listview = (ListView) findViewById(R.id.search_listview);
        search_listview.setDividerHeight(0);
        nodata = (ImageView) findViewById(R.id.nodata);
        nodata.setVisibility(View.GONE);
        resultFrame = (FrameLayout) findViewById(R.id.my_frame_holder);
        resultFrame.setVisibility(View.GONE);
        phoneListView = (HFreeListView) findViewById(R.id.hFreeListView);
        if (phoneListView != null)
            phoneListView.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the default list from scratch: the history header and tags are added synchronously,
     * and the popular section is appended later when getRankData's response arrives. The adapter
     * is attached before that response, so the list first shows history only.
     */
    public void initData() {
        mergeAdapter = new MergeAdapter();
        showPhoneHistoryKeyword();
        // Asynchronous; its callback adds to mergeAdapter and calls notifyDataSetChanged on it, or
        // only dismisses the loading dialog when no data is available.
        getRankData();
        phoneListView.setAdapter(mergeAdapter);
        mergeAdapter.notifyDataSetChanged();
        search_listview.setVisibility(View.GONE);
        phoneListView.setVisibility(View.VISIBLE);
    }

    /**
     * Requests hot keywords matching the given text, up to 30 from the first page by the arguments
     * passed, and shows them as suggestions in the same list doSearch uses.
     */
    public void searchHotKeyword(final String keyword) {
        APIManager.getInstance().searchHotKeyword(keyword, "2", 1, 30, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                if (content != null) {
                    Gson gson = new GsonBuilder().create();
                    HotKeywordResponse response = null;
                    // A parse failure is only printed; the response stays null, so no list is
                    // shown, but the search action below is still posted.
                    try {
                        response = gson.fromJson(content, HotKeywordResponse.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (response != null) {
                        if (response.list != null && response.list.size() > 0) {
                            List<GridItemInfo> tempList = new ArrayList<>();
                            for (HotKeywordResponse.HotKeyword item : response.list) {
                                String hot_keyword = item.hot_keyword;
                                GridItemInfo keywords = new GridItemInfo(hot_keyword, 1, 1, true);
                                tempList.add(keywords);
                            }
                            // The input may have been cleared while the request was pending; in
                            // that case the default list is restored instead and the method
                            // returns before posting the search action.
                            if (TextUtils.isEmpty(input.getText().toString())) {
                                search_listview.setVisibility(View.GONE);
                                nodata.setVisibility(View.GONE);
                                resultFrame.setVisibility(View.GONE);
                                if (phoneListView != null)
                                    phoneListView.setVisibility(View.VISIBLE);
                                return;
                            }
                            search_listview.setVisibility(View.VISIBLE);
                            if (phoneListView != null)
                                phoneListView.setVisibility(View.GONE);
                            resultFrame.setVisibility(View.GONE);
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            nodata.setVisibility(View.GONE);
                            search_listview.setAdapter(new MyAdapter(SearchActivity_2.this, tempList, keyword));
                        }
                    }
                    // Posted for every non-null response body, whether or not it had keywords,
                    // except when the early return above was taken.
                    UserActionPoster.getInstance(SearchActivity_2.this).postSearchAction(keyword, "" + (MobileApplication.sApp.root.getId()) + "", "");
                }
            }
        });
    }

    /**
     * Inflates one section header, appends it to the given adapter and returns that same adapter.
     * Only the history header passes rightShow true, which wires the delete icon to the clear-all
     * handler; the popular header hides the icon.
     */
    public MergeAdapter addHeader(String title, boolean rightShow, MergeAdapter mergeAdapter) {
        View view = LayoutInflater.from(this).inflate(R.layout.home_header_search, phoneListView, false);
        // Both kinds of header carry the view tag "history", whatever their title.
        view.setTag("history");
        TextView name = (TextView) view.findViewById(R.id.name);
        name.setText(title);
        if (rightShow) {
            delAll = (ImageView) view.findViewById(R.id.delete);
            delAll.setOnClickListener(listener);
        } else {
            ImageView imageView = (ImageView) view.findViewById(R.id.delete);
            imageView.setVisibility(View.GONE);
        }
        mergeAdapter.addView(view);
        return mergeAdapter;
    }

    /**
     * Adds the history section to mergeAdapter only when the database holds at least one entry;
     * with zero entries nothing is added and the default list starts at the popular section.
     */
    public void showPhoneHistoryKeyword() {
        int count = (int) dbHelper.getInstance(this).getSearchDataCount();
        if (count <= 0) {
            return;
        }
        addHeader("历史搜索", true, mergeAdapter);
        int i = 0;
        if (count >= 10) {
            i = count - 3;
        }
        historyList.clear();
        tags.clear();
        // The arguments are passed to the database helper as shown. The returned list is reversed
        // before the tags are built, so the tag ids 1, 2, 3 follow the reversed order.
        historyList = dbHelper.getInstance(MobileApplication.sApp).getAllSearchData(10, count - 10);
        Collections.reverse(historyList);
        for (i = 0; i < historyList.size(); i++) {
            Tag tag = new Tag(i + 1, historyList.get(i).getName());
            tags.add(tag);
        }
        // A fresh tag view is inflated on each call, because each initData call replaces
        // mergeAdapter and the tags must be added to the new adapter.
        autoTagView = (AutoTagView) LayoutInflater.from(this).inflate(R.layout.layout_auto_tag_view, null, false);
        autoTagView.removeAllViews();
        autoTagView.add(tags, true, new HistoryClickListener() {
            @Override
            public void onHistoryClick(String keyword) {
                LogUtils.i(TAG, "点击了：" + keyword);
                // The flag stops the watcher from calling doSearch for the tapped text; unlike the
                // Enter and suggestion paths, tapping a history tag writes nothing to the
                // database.
                isJump = true;
                input.setText(keyword);
                input.setSelection(keyword.length());
                InputMethodManager mInput = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mInput.hideSoftInputFromWindow(input.getWindowToken(), 0);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.my_frame_holder, SearchResultFragment_2.create(keyword)).commitAllowingStateLoss();
                // These visibility calls come after setText, because the watcher's else branch has
                // just shown the default list; setting them afterwards leaves only the result
                // holder visible.
                resultFrame.setVisibility(View.VISIBLE);
                search_listview.setVisibility(View.GONE);
                phoneListView.setVisibility(View.GONE);
                nodata.setVisibility(View.GONE);
                isJump = false;
            }
        });
        autoTagView.setTag("tags");
        mergeAdapter.addView(autoTagView);
    }

    /**
     * Handles the history clear icon, the voice and clear icon, and the cancel button, telling
     * them apart by view id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Deletes the whole history table, then rebuilds the default list; with zero
                // entries showPhoneHistoryKeyword skips the header and tags.
                case R.id.delete:
                    dbHelper.getInstance(MobileApplication.sApp).clearSerachData();
                    autoTagView.removeAllViews();
                    initData();
                    break;
                case R.id.icon_voice:
                    // Tag "1" means the input is empty, so the icon acts as voice input; any other
                    // tag means it acts as clear.
                    if (icon_voice.getTag().equals("1")) {
                        awakeToSpeak();
                    } else {
                        // Clearing the text also triggers the watcher's empty branch; initData
                        // then rebuilds the default list so it reflects any history added since
                        // the last build.
                        input.setText("");
                        icon_voice.setTag("1");
                        InputMethodManager mInput = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        mInput.hideSoftInputFromWindow(input.getWindowToken(), 0);
                        icon_voice.setImageResource(R.drawable.image_voice);
                        initData();
                    }
                    break;
                // Hides the keyboard first, then defers to onBackPressed, so cancel either resets
                // to the default list or closes the screen.
                case R.id.cancel:
                    InputMethodManager input1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (input1.isActive())
                        input1.hideSoftInputFromWindow(phoneListView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    onBackPressed();
                    break;
            }
        }
    };
    /**
     * Last keyword sent by doSearch; onResume repeats the search with it.
     */
    private String keyword;

    /**
     * Fetches up to 100 items matching the keyword from page 1 and lists their names as
     * suggestions. With no matches it shows the no-data image, and a null body only dismisses the
     * loading dialog. Empty text returns at once without a request or any panel change.
     */
    public void doSearch(final String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // Stored before the request is sent, so onResume repeats the most recent keyword even if
        // its response has not arrived yet.
        this.keyword = keyword;
        APIManager.getInstance().searchByKeyword(keyword, "0", 1, 100, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                if (content != null) {
                    Gson gson = new GsonBuilder().create();
                    SearchListObject response = gson.fromJson(content, SearchListObject.class);
                    if (response != null && response.getList().size() > 0) {
                        List<GridItemInfo> tempList = new ArrayList<>();
                        for (SearchListObject.SearchProgItem item : response.getList()) {
                            String name = item.getName();
                            GridItemInfo keywords = new GridItemInfo(name, 1, 1, true);
                            tempList.add(keywords);
                        }
                        // Rechecked when the response arrives: if the user cleared the input in
                        // the meantime, the default list is restored and the stale matches are
                        // dropped.
                        if (TextUtils.isEmpty(input.getText().toString())) {
                            search_listview.setVisibility(View.GONE);
                            nodata.setVisibility(View.GONE);
                            resultFrame.setVisibility(View.GONE);
                            if (phoneListView != null)
                                phoneListView.setVisibility(View.VISIBLE);
                            return;
                        }
                        search_listview.setVisibility(View.VISIBLE);
                        if (phoneListView != null)
                            phoneListView.setVisibility(View.GONE);
                        resultFrame.setVisibility(View.GONE);
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        nodata.setVisibility(View.GONE);
                        search_listview.setAdapter(new MyAdapter(SearchActivity_2.this, tempList, keyword));
                    } else {
                        // Reached when the parsed list is empty; the no-data image is the only
                        // panel left visible.
                        nodata.setVisibility(View.VISIBLE);
                        if (phoneListView != null)
                            phoneListView.setVisibility(View.GONE);
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        resultFrame.setVisibility(View.GONE);
                        search_listview.setVisibility(View.GONE);
                    }
                    // The search action is reported whenever any response body arrived and the root
                    // column tree is loaded, whether it had matches or not.
                    if (MobileApplication.sApp.root != null)
                        UserActionPoster.getInstance(SearchActivity_2.this).postSearchAction(keyword, "" + (MobileApplication.sApp.root.getId()) + "", "");
                } else {
                    // A null body changes no panel and only removes the loading dialog.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Only hides the soft keyboard before a voice attempt; the dialog's retry button and the voice
     * icon both route here.
     */
    private void awakeToSpeak() {
        InputMethodManager mInput = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mInput.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    /**
     * Null-safe dismissal, used on every path of getRankData that ends without adding content.
     */
    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Loads the popular section: the first three titles go into a 3-column grid, and the remaining
     * titles go into a ranked list numbered from 4. It returns early, dismissing the loading
     * dialog, when the root column tree is missing or has no children, or when no column is found
     * for the series label.
     */
    private void getRankData() {
        if (MobileApplication.sApp.root == null || MobileApplication.sApp.root.getChildren() == null || MobileApplication.sApp.root.getChildren().size() <= 0) {
            hideLoading();
            return;
        }
        MobileApplication sApp = MobileApplication.sApp;
        // The column found for the series label decides which endpoint is used: content type 0
        // calls the top recommendation request, and any other value is sent as the type of the
        // content recommendation request.
        TypeListObject.TypeChildren children = MobileApplication.getTypeChildrenByLabelPosition(Config.LABEL_SERIES);
        if (children == null) {
            hideLoading();
            return;
        }
        // Both branches build the same views. They differ only in failure handling: here a null
        // body shows a toast and an empty list only dismisses the dialog, while the other branch
        // does the reverse.
        if (children.getContentType() == 0) {
            APIManager.getInstance().getTopRecommend("0", "30", new JSONApiHelper.StringResponseListener() {
                @Override
                public void onResponse(String content) {
                    if (content != null) {
                        Gson gson = new GsonBuilder().create();
                        RecommendData response = gson.fromJson(content, RecommendData.class);
                        if (response.getRecommendList() != null && response.getRecommendList().size() > 0) {
                            // The header and grid are added only after a non-empty response, so a
                            // failed request leaves the default list with history alone.
                            addHeader("热门搜索", false, mergeAdapter);
                            GridView g = new GridView(SearchActivity_2.this);
                            g.setNumColumns(3);
                            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with height
                            // sized to the grid's content inside the merged list.
                            g.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
                            phonePortraitAdapter = new PortraitProgramAdapter(SearchActivity_2.this, R.layout.grid_item_rank, new ArrayList<RecommendData.RecommendInfo>());
                            g.setAdapter(phonePortraitAdapter);
                            mergeAdapter.addView(g);
                            mergeAdapter.addAdapter(phoneProgramAdapter = new PhoneProgramAdapter(SearchActivity_2.this, new ArrayList<RecommendData.RecommendInfo>()));
                            phoneProgramAdapter.setCornerShow(true);
                            phoneListView.setAdapter(mergeAdapter);
                            mergeAdapter.notifyDataSetChanged();
                            // Only the first recommendation group is used. For example, 10 items
                            // put items 0 to 2 in the grid and items 3 to 9 in the ranked list,
                            // shown as ranks 4 to 10; with 2 items the grid holds both and the
                            // ranked list stays empty.
                            List<RecommendData.RecommendInfo> infoList = response.getRecommendList().get(0).getRecommendInfoList();
                            int length = infoList.size();
                            if (length > 3) {
                                phonePortraitAdapter.setItem(infoList.subList(0, 3));
                                phoneProgramAdapter.setItem(infoList.subList(3, length));
                            } else {
                                phonePortraitAdapter.setItem(infoList.subList(0, length));
                            }
                            hideLoading();
                            search_listview.setVisibility(View.GONE);
                            phoneListView.setVisibility(View.VISIBLE);
                            InputMethodManager mInput = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            mInput.hideSoftInputFromWindow(input.getWindowToken(), 0);
                        } else {
                            hideLoading();
                        }
                    } else {
                        hideLoading();
                        Toast.makeText(SearchActivity_2.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // The same layout as the content type 0 branch, requested with the column's content
            // type, limit 30.
            APIManager.getInstance().getContentRecommend("" + children.getContentType(), "30", new JSONApiHelper.StringResponseListener() {
                @Override
                public void onResponse(String content) {
                    if (content != null) {
                        Gson gson = new GsonBuilder().create();
                        RecommendData response = gson.fromJson(content, RecommendData.class);
                        if (response.getRecommendList() != null && response.getRecommendList().size() > 0) {
                            addHeader("热门搜索", false, mergeAdapter);
                            GridView g = new GridView(SearchActivity_2.this);
                            g.setNumColumns(3);
                            g.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
                            phonePortraitAdapter = new PortraitProgramAdapter(SearchActivity_2.this, R.layout.grid_item_rank, new ArrayList<RecommendData.RecommendInfo>());
                            g.setAdapter(phonePortraitAdapter);
                            mergeAdapter.addView(g);
                            mergeAdapter.addAdapter(phoneProgramAdapter = new PhoneProgramAdapter(SearchActivity_2.this, new ArrayList<RecommendData.RecommendInfo>()));
                            phoneProgramAdapter.setCornerShow(true);
                            phoneListView.setAdapter(mergeAdapter);
                            mergeAdapter.notifyDataSetChanged();
                            List<RecommendData.RecommendInfo> infoList = response.getRecommendList().get(0).getRecommendInfoList();
                            int length = infoList.size();
                            if (length > 3) {
                                phonePortraitAdapter.setItem(infoList.subList(0, 3));
                                phoneProgramAdapter.setItem(infoList.subList(3, length));
                            } else {
                                phonePortraitAdapter.setItem(infoList.subList(0, length));
                            }
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            search_listview.setVisibility(View.GONE);
                            phoneListView.setVisibility(View.VISIBLE);
                            InputMethodManager mInput = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            mInput.hideSoftInputFromWindow(input.getWindowToken(), 0);
                        } else {
                            // An empty recommendation list shows the failure toast in this branch.
                            hideLoading();
                            Toast.makeText(SearchActivity_2.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A null body here only dismisses the dialog, without a toast.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                }
            });
        }
    }

    /**
     * Suggestion rows for search_listview; it keeps the keyword it was built with so that each
     * name can be highlighted against it.
     */
    class MyAdapter extends ArrayAdapter<GridItemInfo> {

        String keyword;

        public MyAdapter(Activity ctx, List<GridItemInfo> items, String keyword) {
            super(ctx, 0, items);
            this.keyword = keyword;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their inflated layout; the text, colour and click handler are
            // reset below on every bind, so a reused row never shows stale data.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.weighgridlayout_textview, parent, false);
            }
            // The divider is hidden so the rows in the suggestion list run without separators.
            convertView.findViewById(R.id.lastdivider).setVisibility(View.GONE);
            final GridItemInfo currentElement = getItem(position);
            AutofitTextView name = (AutofitTextView) convertView
                    .findViewById(R.id.textview);
            name.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            name.setBackgroundColor(getResources().getColor(R.color.transparent));
            // Without a keyword the whole name is drawn in black; with one, getColorName marks the
            // matching parts.
            if (!TextUtils.isEmpty(keyword))
                name.setText(getColorName(currentElement.name));
            else {
                name.setText(Html.fromHtml("<font  color='#000000'>" + currentElement.name + "</font>"));
            }
            // Tapping a suggestion records it in history unless it is only spaces, opens the
            // result fragment and shows only the result holder.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.i(TAG, "立即搜索");
                    SearchData data = new SearchData();
                    data.setName(currentElement.name);
                    InputMethodManager mInput = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    mInput.hideSoftInputFromWindow(input.getWindowToken(), 0);
                    if (!TextUtils.isEmpty(data.getName().replaceAll(" ", ""))) {
                        dbHelper.getInstance(MobileApplication.sApp).insertSerachData(data);
                    }
                    getSupportFragmentManager().beginTransaction().replace(R.id.my_frame_holder, SearchResultFragment_2.create(currentElement.name)).commitAllowingStateLoss();
                    // The flag around setText stops the watcher from calling doSearch for the
                    // tapped name; the visibility calls after it override the default list that
                    // the watcher's else branch just showed.
                    isJump = true;
                    input.clearFocus();
                    input.setText(currentElement.name);
                    resultFrame.setVisibility(View.VISIBLE);
                    search_listview.setVisibility(View.GONE);
                    if (phoneListView != null)
                        phoneListView.setVisibility(View.GONE);
                    nodata.setVisibility(View.GONE);
                    isJump = false;
                }
            });
            return convertView;
        }

        /**
         * Builds HTML with each keyword occurrence in orange and every other character in black.
         * For name "abcab" and keyword "ab" it produces orange "ab", black "c", orange "ab". A
         * name shorter than the keyword, or an empty keyword, is returned entirely in black.
         */
        private CharSequence getColorName(String name) {
            CharSequence s;
            String c = "";
            if (!TextUtils.isEmpty(keyword) && name.length() >= keyword.length()) {
                // The loop visits each start position of a keyword-length window; for "abcab" and
                // "ab" that is i from 0 to 3.
                for (int i = 0; i < name.length() - keyword.length() + 1; i++) {
                    s = name.subSequence(i, keyword.length() + i);
                    // Matches use exact equality or isMatch, so a name "ABc" against keyword "ab"
                    // highlights "AB" as it appears in the name.
                    if (s.equals(keyword) || isMatch(keyword, s.toString())) {
                        c += "<font  color='#F28300'>" + s.toString() + "</font>";
                        // Jumps past the rest of the match; together with the loop's i++ the next
                        // window starts right after it, so matches never overlap.
                        i += keyword.length() - 1;
                    } else {
                        c += "<font  color='#000000' >" + (name.substring(i, i + 1)) + "</font>";
                    }
                    // On the last window start, the characters after i that no window covered are
                    // appended in black. For "abxy" and "ab", i reaches 2, emits "x", then appends
                    // "y".
                    if (i == name.length() - keyword.length()) {
                        c += "<font  color='#000000'>" + name.substring(i + 1, name.length()) + "</font>";
                        break;
                    }
                }
                return Html.fromHtml(c);
            } else {
                return Html.fromHtml("<font  color='#000000'>" + name + "</font>");
            }
        }

        /**
         * True when both strings have equal upper-case forms, which is how a window that differs
         * from the keyword only in case still counts as a match.
         */
        public boolean isMatch(String k, String s) {
            return s.toUpperCase().equals(k.toUpperCase()) || s.toLowerCase().equals(k.toUpperCase());
        }
    }

    /**
     * One suggestion entry; the adapters and click handlers read only the name, and the size
     * values and keyword flag are stored as given.
     */
    public static class GridItemInfo {
        public String name;
        private boolean isKeyWord;
        private int Xsize;
        private int Ysize;

        public GridItemInfo(String name, int Xsize, int Ysize, boolean iskeyword) {
            this.name = name;
            this.Xsize = Xsize;
            this.Ysize = Ysize;
            this.isKeyWord = iskeyword;
        }
    }

    /**
     * Cells of the 3-column popular grid, each showing a poster and a name, inflated from the
     * layout id passed to the constructor.
     */
    class PortraitProgramAdapter extends ArrayAdapter<RecommendData.RecommendInfo> {
        int resourceId;
        private boolean showCorner = false;

        public PortraitProgramAdapter(Context context, int resource, List<RecommendData.RecommendInfo> objects) {
            super(context, resource, objects);
            this.resourceId = resource;
        }

        /**
         * Replaces all items and refreshes; getRankData passes the first three recommendations.
         */
        public void setItem(List<RecommendData.RecommendInfo> objects) {
            this.clear();
            this.addAll(objects);
            notifyDataSetChanged();
        }

        public void setCornerShow(Boolean b) {
            showCorner = b;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyView myView = null;
            // The holder is built once per new view and read back from the view tag on reuse,
            // which avoids repeated findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(SearchActivity_2.this).inflate(resourceId, parent, false);
                myView = new MyView();
                myView.name = (TextView) convertView.findViewById(R.id.program_name);
                myView.poster = (ImageView) convertView.findViewById(R.id.program_poster);
                myView.corner_icon = (ImageView) convertView.findViewById(R.id.corner_icon);
                // The corner icon is made visible once, when the view is created; the showCorner
                // flag is stored but does not affect this visibility.
                myView.corner_icon.setVisibility(View.VISIBLE);
                convertView.setTag(myView);
            } else {
                myView = (MyView) convertView.getTag();
            }
            final RecommendData.RecommendInfo data = getItem(position);
            myView.name.setText(data.getName());
            // The poster is loaded only when a poster URL is present; otherwise a recycled cell
            // keeps whatever image it held before.
            if (data.getPoster_list() != null && !TextUtils.isEmpty(data.getPoster_list().getPostUrl()))
                SharedImageFetcher.getSharedFetcher(myView.poster.getContext()).loadImage(data.getPoster_list().getFitPostUrl(Config.VERTICAL_POSTER_SIZE), myView.poster);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 21 opens the subject screen by id; every other type opens the player
                    // with the series id and the fixed type and action values shown.
                    if (data.getType() == 21) {
                        Intent intent = new Intent(SearchActivity_2.this, SubjectInfoActivity.class);
                        intent.putExtra("id", data.getId());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getContext(), VideoView_Movie.class);
                        intent.putExtra("series_id", data.getSeries_id());
                        intent.putExtra("type", 98);
                        // The item id is passed as vodid only when both ids are non-empty and they
                        // differ, so an item whose id equals its series id is opened by series id
                        // alone.
                        if (!TextUtils.isEmpty(data.getSeries_id()) && !TextUtils.isEmpty(data.getId()) && !data.getSeries_id().equals(data.getId())) {
                            intent.putExtra("vodid", data.getId());
                        }
                        intent.putExtra("action_param", 23L);
                        getContext().startActivity(intent);
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Ranked rows for popular titles after the first three, each with an order badge and a name.
     */
    class PhoneProgramAdapter extends ArrayAdapter<RecommendData.RecommendInfo> {
        private boolean showCorner = false;

        public PhoneProgramAdapter(Context context, List<RecommendData.RecommendInfo> objects) {
            super(context, 0, objects);
        }

        public void setItem(List<RecommendData.RecommendInfo> objects) {
            this.clear();
            this.addAll(objects);
            notifyDataSetChanged();
        }

        public void setCornerShow(Boolean b) {
            showCorner = b;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyView myView = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_rank, parent, false);
                myView = new MyView();
                myView.name = (TextView) convertView.findViewById(R.id.program_name);
                myView.rank_order = (TextView) convertView.findViewById(R.id.rank_order);
                convertView.setTag(myView);
            } else {
                myView = (MyView) convertView.getTag();
            }
            final RecommendData.RecommendInfo data = getItem(position);
            // The badge background is set again on every bind and cast to GradientDrawable, so
            // bg_item_rank must be a shape drawable for the cast to succeed.
            myView.rank_order.setBackgroundResource(R.drawable.bg_item_rank);
            GradientDrawable dg = (GradientDrawable) myView.rank_order.getBackground();
            // Rows 0 to 2 use the theme colour, at full alpha, then 150, then 50, so ranks 4, 5
            // and 6 fade in steps; later rows use a fixed grey.
            if (position == 0) {
                dg.setColor(SearchActivity_2.this.getResources().getColor(Config.currentThemeColorId));
            } else if (position == 1) {
                dg.setColor(SearchActivity_2.this.getResources().getColor(Config.currentThemeColorId));
                dg.setAlpha(150);
            } else if (position == 2) {
                dg.setColor(SearchActivity_2.this.getResources().getColor(Config.currentThemeColorId));
                dg.setAlpha(50);
            } else {
                dg.setColor(Color.parseColor("#CACACA"));
            }
            // The offset of 4 continues the numbering after the three grid cells: position 0 is
            // shown as rank 4.
            myView.rank_order.setText((position + 4) + "");
            myView.name.setText(data.getName());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(data.getType()==21){
                        Intent intent=new Intent(SearchActivity_2.this, SubjectInfoActivity.class);
                        intent.putExtra("id",data.getId());
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(getContext(), VideoView_Movie.class);
                        intent.putExtra("series_id", data.getSeries_id());
                        // Type 4 is sent to the player as type 3; other types use 98, as in the
                        // grid adapter.
                        if (data.getType() == 4) {
                            intent.putExtra("type", 3);
                        } else {
                            intent.putExtra("type", 98);
                        }
                        if (data != null && data.getSeries_id() != null && data.getId() != null && !data.getSeries_id().equals(data.getId())) {
                            intent.putExtra("vodid", data.getId());
                        }
                        intent.putExtra("action_param", 23L);
                        getContext().startActivity(intent);
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * View holder shared by both popular adapters; each adapter fills only the fields its own
     * layout uses.
     */
    class MyView {
        TextView name;
        TextView vip_text;
        TextView icon_rank;
        TextView corner_digital;
        TextView rank_order;
        ImageView poster;
        ImageView corner_icon;
    }

    /**
     * Back closes the suggestion list, result holder or no-data image first, returning to the
     * default list, and finishes the screen only when none of them is visible.
     */
    @Override
    public void onBackPressed() {
        if (search_listview != null && search_listview.getVisibility() == View.VISIBLE) {
            reset();
        } else if (resultFrame != null && resultFrame.getVisibility() == View.VISIBLE) {
            reset();
        } else if (nodata != null && nodata.getVisibility() == View.VISIBLE) {
            reset();
        } else {
            finish();
            super.onBackPressed();
        }
    }

    /**
     * Hides every result panel and the loading dialog, clears the input, then rebuilds the default
     * list.
     */
    public void reset() {
        search_listview.setVisibility(View.GONE);
        resultFrame.setVisibility(View.GONE);
        nodata.setVisibility(View.GONE);
        if (loadingDialog != null)
            loadingDialog.dismiss();
        // The watcher handles this empty text by showing the search icon and setting the voice
        // icon back to voice mode, and initData then replaces the list content.
        input.setText("");
        initData();
    }

    /**
     * Entry for the history tag view, holding a 1-based position and the stored keyword.
     */
    public class Tag {
        private int id;
        private String name;

        public Tag(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public Tag() {
            super();
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Callback that the history tag view uses to pass back the keyword of a tapped tag.
     */
    public interface HistoryClickListener {
        void onHistoryClick(String s);
    }
}
