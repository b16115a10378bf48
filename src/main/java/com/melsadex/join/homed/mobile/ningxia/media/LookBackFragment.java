/*
 * Shows the look-back category as swipeable tabs, one page per child type of the look-back type
 * node, each page holding a pull-to-refresh program list that loads further pages from the server
 * as it scrolls. onCreateView fetches the type node from the application, initType copies each
 * child's name and id into the static TYPES and TYPEID lists, and TypePagerAdapter builds one list
 * per entry by wrapping a ProgramAdapter in a ProgramEndlessAdapter that calls getData page by
 * page. Tapping a row opens a screen chosen by the item's type. TYPES and TYPEID are static, so
 * every instance shares them and each onCreateView rebuilds them.
 */
package com.melsadex.join.homed.mobile.ningxia.media;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.imgcache.SharedImageFetcher;
import cn.melsadex.android.util.LogUtils;
import cn.melsadex.android.widget.EndlessAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.ProgramListObject.ProgramListItem;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.mobile.ningxia.BaseFragment;
import com.melsadex.join.homed.mobile.ningxia.MonitorPlayActivity;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.ReadNewsActivity;
import com.melsadex.join.homed.mobile.ningxia.VideoView_Movie;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;
import com.melsadex.join.homed.mobile.ningxia.widget.TabPageIndicator;
import com.melsadex.join.homed.mobile.ningxia.widget.TimesTextView;
import com.melsadex.join.mobile.application.MobileApplication;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHTFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class LookBackFragment extends BaseFragment {
    public final String TAG = LookBackFragment.class.getSimpleName();
    ListView mListView;
    ViewPager pager;
    TabPageIndicator indicator;

    /**
     * Look-back node of the type tree whose children become the tabs; when it is null or has no
     * children the pager gets no adapter and no tabs appear.
     */
    TypeListObject.TypeChildren mTypeTreeItem;
    /**
     * TYPES and TYPEID are kept at matching indices: TYPES.get(i) is the title of page i and
     * TYPEID.get(i) is the label used to fetch that page's programs.
     */
    static List<String> TYPES = null;
    static List<Integer> TYPEID = null;
    TypePagerAdapter pagerAdapter = null;
    /**
     * Attached to the indicator; all three callbacks are empty.
     */
    ViewPager.OnPageChangeListener pagechangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageScrollStateChanged(int arg0) {

        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        public void onPageSelected(int arg0) {

        }
    };
    /**
     * Set when a row of type 2 or 4 is tapped, wrapping that row's play-info TextView, and set
     * back to null by backlistener; being static, it is shared by every instance and reachable
     * through the class.
     */
    public static TimesTextView timesview = null;
    /**
     * Passed to each TimesTextView built in the click handler; onback drops the static reference
     * to it.
     */
    TimesTextView.BackListener backlistener = new TimesTextView.BackListener() {

        @Override
        public void onback() {
            timesview = null;
        }
    };

    /**
     * Inflates the tab layout and looks up the type node by Config.LABEL_LOOKBACK; initType is
     * called only after pager and indicator are assigned because it uses both.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_channellist, container, false);
        mTypeTreeItem = MobileApplication.getTypeChildrenByLabelPosition(Config.LABEL_LOOKBACK);
        indicator = (TabPageIndicator) root.findViewById(R.id.channel__indicator);
        pager = (ViewPager) root.findViewById(R.id.channel_pager);
        initType();
        return root;
    }

    /**
     * Rebuilds TYPES and TYPEID from the node's children in their order, then binds the indicator
     * to a new pager adapter and moves it to the first tab; with no children both lists stay empty
     * and nothing is bound.
     */
    private void initType() {
        TYPES = new ArrayList<String>();
        TYPEID = new ArrayList<Integer>();
        if (null != mTypeTreeItem && null != mTypeTreeItem.getChildren() && mTypeTreeItem.getChildren().size() > 0) {
            for (TypeListObject.TypeChildren children : mTypeTreeItem.getChildren()) {
                TYPES.add(children.getName());
                TYPEID.add(children.getId());
            }
        }
        if (TYPEID.size() > 0) {
            pager.setAdapter(new TypePagerAdapter());
            indicator.setViewPager(pager);
            indicator.setOnPageChangeListener(pagechangeListener);
            if (TYPEID.size() > 0) {
                indicator.setCurrentItem(0);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    // 获取节目列表数据
    private List<ProgramListObject.ProgramListItem> getData(int label, int index) {
        // Blocking request made from ProgramEndlessAdapter.cacheInBackground; index is the page
        // number, starting at 1, and each page asks for up to 20 items.
        String url = Config.SERVER_SLAVE + "homed/program/get_list";

        RequestParams params = new RequestParams();
        params.put("accesstoken", Config.access_token);
        // Every poster kind is requested at the same size; channel posters also ask for
        // Config.CHANNEL_POSTER_SIZE, joined to it with a bar.
        params.put("sdsize", "246x138");
        params.put("hdsize", "246x138");
        params.put("vodsize", "246x138");
        params.put("chnlsize", Config.CHANNEL_POSTER_SIZE + "|246x138");
        params.put("appsize", "246x138");
        params.put("livesize", "246x138");
        params.put("musicsize", "246x138");
        params.put("pageidx", "" + index);
        params.put("pagenum", "20");
        params.put("label", "" + label);
        // A label of 0 is replaced by the second tab's type id, so TYPEID must then hold at least
        // two entries.
        if (label == 0) {
            params.put("label", "" + String.valueOf(TYPEID.get(1)));
        }
        // A null reply shows the no-network dialog and returns null, which also ends paging for
        // the calling list.
        String content = JSONApiHelper.syncCallJSONAPI(MobileApplication.sApp, url, params);
        if (content != null) {
            Gson gson = new GsonBuilder().create();
            ProgramListObject response = gson.fromJson(content, ProgramListObject.class);
            // A missing or empty list returns null too, so the endless adapter treats an empty
            // page the same as a failed request.
            if (response.getList() == null || response.getList().size() == 0)
                return null;

            List<ProgramListItem> mProgramList = response.getList();
            return mProgramList;
        } else {
            showNoInternetDialog();
            return null;
        }
    }

    // 节目列表的Adapter
    class ProgramAdapter extends ArrayAdapter<ProgramListItem> {

        /**
         * Passes 0 as the layout resource because getView inflates list_item_channel itself.
         */
        public ProgramAdapter(Context context, List<ProgramListItem> datas) {
            super(context, 0, datas);
        }

        /**
         * Binds one program row, reusing the MyView holder kept in the row's tag so child views
         * are looked up only when a row is first inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            class MyView {
                ImageView img;
                TextView poster;
                TextView chnl_name;
                TextView chnl_pf;
                ImageView chnl_pficon;
                ProgressBar progressBar;
            }
            MyView myView;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_channel,
                        parent, false);
                myView = new MyView();
                myView.img = (ImageView) convertView.findViewById(R.id.img);
                myView.poster = (TextView) convertView.findViewById(R.id.channel_poster);
                myView.chnl_name = (TextView) convertView.findViewById(R.id.channel_name);
                myView.chnl_pficon = (ImageView) convertView.findViewById(R.id.channel_play_icon);
                myView.chnl_pf = (TextView) convertView.findViewById(R.id.channel_play);
                myView.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
                // The spinner is hidden once at inflation and is not shown again here.
                myView.progressBar.setVisibility(View.GONE);
                convertView.setTag(myView);
            } else {
                myView = (MyView) convertView.getTag();
            }
            // The look-back corner badge is not in the holder, so it is looked up on every bind.
            ImageView lookback = (ImageView) convertView.findViewById(R.id.playback_corner);
            final ProgramListItem currentElement = getItem(position);
            // Final copy of the holder so the click listener can reach the row's play-info text.
            final MyView view = myView;
            // Picks the screen from the item type; types other than 1, 2, 4, 8, 9 and 21 do
            // nothing on tap.
            OnClickListener listener = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (currentElement.getType() == 1) {
                        // Channel items open the EPG screen with isfromlookback set to true.
                        Intent intent = new Intent(getActivity(), EpgActivity.class);
                        intent.putExtra("type", 0);
                        intent.putExtra("channel_id", currentElement.getId());
                        intent.putExtra("channel_name", currentElement.getName());
                        intent.putExtra("isfromlookback", true);
                        startActivity(intent);

                    } else if (currentElement.getType() == 2) {
                        // Keeps a static handle on this row's play-info text before starting the
                        // player; the number passed in matches the item type.
                        timesview = new TimesTextView(view.chnl_pf, currentElement.getSeries_id(), 2, backlistener);
                        Intent intent = new Intent(getActivity(), VideoView_Movie.class);
                        intent.putExtra("type", 98);
                        intent.putExtra("series_id", currentElement.getSeries_id());
                        // vodid is sent only when the item id differs from its series id: series
                        // 100 with id 100 sends series_id alone, while id 105 also sends vodid
                        // 105.
                        if (!currentElement.getSeries_id().equals(currentElement.getId())) {
                            intent.putExtra("vodid", currentElement.getId());
                        }
                        intent.putExtra("action_param", 13L);
                        // The label is the type id of the tab shown when the row is tapped, read
                        // from the pager at that moment.
                        intent.putExtra("label", "" + String.valueOf(TYPEID.get(pager.getCurrentItem())));

                        startActivity(intent);
                    } else if (currentElement.getType() == 4) {
                        // Same launch as type 2 but with player type 3 and never a vodid.
                        timesview = new TimesTextView(view.chnl_pf, currentElement.getSeries_id(), 4, backlistener);
                        Intent intent = new Intent(getActivity(), VideoView_Movie.class);
                        intent.putExtra("series_id", currentElement.getSeries_id());
                        intent.putExtra("type", 3);
                        intent.putExtra("action_param", 13L);
                        intent.putExtra("label", "" + String.valueOf(TYPEID.get(pager.getCurrentItem())));
                        startActivity(intent);
                    } else if (currentElement.getType() == 8) {
                        Intent i = new Intent(getActivity(), ReadNewsActivity.class);
                        i.putExtra("news_id", currentElement.getId());
                        startActivity(i);
                    } else if (currentElement.getType() == 9) {
                        Intent mIntent = new Intent(getActivity(), MonitorPlayActivity.class);
                        mIntent.putExtra("channelid", currentElement.getId());
                        startActivity(mIntent);
                    } else if (currentElement.getType() == 21) {
                        Intent i = new Intent(getActivity(), SubjectInfoActivity.class);
                        i.putExtra("id", currentElement.getId());
                        startActivity(i);
                    }
                }
            };

            // One listener on the row, the poster and the image, so a tap on any of them opens the
            // item.
            convertView.setOnClickListener(listener);
            myView.poster.setOnClickListener(listener);
            myView.img.setOnClickListener(listener);

            // Channel items get a coloured icon-font tile whose colour cycles through
            // ChannelListFragment.COLORS from an offset of half the item count: with 10 items and
            // 6 colours, row 3 gets index (5 + 3) % 6 = 2, and a row's colour can shift as loaded
            // pages raise getCount.
            if (currentElement.getType() == 1) { // do not display image but
                // name
                myView.poster.setBackgroundColor(Color.parseColor(
                        ChannelListFragment.COLORS[(getCount() / 2 + position) % ChannelListFragment.COLORS.length]));
                myView.poster.setText(currentElement.getPoster_list().getIcon_font());
                com.melsadex.join.homed.mobile.ningxia.font.Icon.applyTypeface(myView.poster);
                SharedImageFetcher.getSharedFetcher(myView.img.getContext())
                        .loadImage(currentElement.getPoster_list().getRealtimePostUrl(), myView.img);
                // The play text is set in steps: a default notice, then the first current
                // programme name if one exists, then the no-access string when the first play URL
                // is missing or does not start with http, which overrides both.
                myView.chnl_pf.setText("无节目信息");
                if (currentElement.getPf_info() != null && currentElement.getPf_info().size() > 0) {
                    myView.chnl_pf.setText(currentElement.getPf_info().get(0).getName());
                }
                if (currentElement.getUrl() == null || currentElement.getUrl().size() == 0
                        || !currentElement.getUrl().get(0).startsWith("http")) {
                    myView.chnl_pf.setText(getResources().getString(R.string.channel_no_access));

                }

                myView.poster.setVisibility(View.VISIBLE);
                myView.chnl_pf.setVisibility(View.VISIBLE);
                myView.chnl_pficon.setVisibility(View.VISIBLE);
                myView.chnl_pficon.setColorFilter(getResources()
                        .getColor(Config.currentThemeColorId));
                // The background is cleared here and set to bg_item in the other branch, so a
                // recycled row always gets the one matching its current type.
                myView.img.setBackground(null);
            } else { // display image and name
                // The corner badge shows for type 4 or when the item asks for it, and is hidden
                // otherwise so a recycled row does not keep it.
                if (currentElement.getType() == 4 || currentElement.isAddLookbackCorner()) {
                    lookback.setVisibility(View.VISIBLE);
                } else {
                    lookback.setVisibility(View.GONE);
                }
                // No image load starts when the poster URL is empty.
                if (!TextUtils.isEmpty(currentElement.getPoster_list().getPostUrl())) {
                    SharedImageFetcher.getSharedFetcher(myView.img.getContext())
                            .loadImage(currentElement.getPoster_list().getPostUrl(), myView.img);
                }
                myView.poster.setVisibility(View.GONE);
                myView.chnl_pf.setVisibility(View.GONE);
                myView.chnl_pficon.setVisibility(View.GONE);
                myView.img.setBackground(getResources().getDrawable(R.drawable.bg_item));
            }

            myView.chnl_name.setText(currentElement.getName());
            return convertView;
        }
    }

    // 自定义数据源，下拉到底部自动加载
    class ProgramEndlessAdapter extends EndlessAdapter {
        /**
         * Next page to request; starts at 1 and grows by one after each fetch.
         */
        int index = 1;
        /**
         * Type id sent as the label for every page of this list.
         */
        int lable;
        /**
         * Page handed from cacheInBackground to appendCachedData; null after a failed or empty
         * fetch.
         */
        List<ProgramListItem> temp = new ArrayList<ProgramListItem>();

        public ProgramEndlessAdapter(Context context, ListAdapter wrapped, int pendingResource) {
            super(context, wrapped, pendingResource);
        }

        /**
         * Called before the list is attached so the first fetch uses this tab's label and page.
         */
        public void init(int lable, int index) {
            this.index = index;
            this.lable = lable;
        }

        /**
         * Fetches page index, then advances it even if the fetch failed; returns false when
         * getData gives null, after a network failure or an empty page.
         */
        @Override
        protected boolean cacheInBackground() throws Exception {
            temp = getData(lable, index++);
            return temp != null;
        }

        /**
         * Adds the fetched page to the wrapped ProgramAdapter; the cast holds because
         * instantiateItem always wraps a ProgramAdapter.
         */
        @Override
        protected void appendCachedData() {
            LogUtils.i(TAG, "appendCachedData:");
            if (temp != null) {
                ((ProgramAdapter) getWrappedAdapter()).addAll(temp);
                ((ProgramAdapter) getWrappedAdapter()).notifyDataSetChanged();
            }
        }

        /**
         * Redraws the rows without fetching anything.
         */
        public void update() {
            ((ProgramAdapter) getWrappedAdapter()).notifyDataSetChanged();
        }

        // 重置数据
        public void resetData() {
            // Goes back to the first page and empties both the pending page and the list;
            // restartAppending is called after it so loading starts over.
            index = 1;
            if (temp != null) {
                temp.clear();
            }
            ((ProgramAdapter) getWrappedAdapter()).clear();
            ((ProgramAdapter) getWrappedAdapter()).notifyDataSetChanged();
        }
    }

    // ViewPager的适配器，带有下拉到底部加载的PTR和ListView
    class TypePagerAdapter extends PagerAdapter {

        /**
         * One page per entry in the static TYPES list.
         */
        @Override
        public int getCount() {
            return TYPES.size();
        }

        /**
         * instantiateItem returns the page's root view as its key, so a reference comparison is
         * enough.
         */
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * Builds a new adapter pair each time the pager asks for a page, so a page recreated after
         * destroyItem starts again from page 1 of its type.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View root = LayoutInflater.from(container.getContext()).inflate(R.layout.pull_to_refresh,
                    container, false);
            final PtrHTFrameLayout ptrHomedFrameLayout = (PtrHTFrameLayout) root
                    .findViewById(R.id.pull_to_fresh_view);
            final ListView mListView = (ListView) root.findViewById(R.id.listView);
            // Same check as initType; without children the page is an empty pull-to-refresh frame
            // with no adapter.
            if (null != mTypeTreeItem && null != mTypeTreeItem.getChildren()
                    && mTypeTreeItem.getChildren().size() > 0) {
                ProgramAdapter adapter = new ProgramAdapter(getActivity(), new ArrayList<ProgramListItem>());
                final ProgramEndlessAdapter endlessAdapter = new ProgramEndlessAdapter(getActivity(), adapter,
                        R.layout.push_textview);
                endlessAdapter.init(TYPEID.get(position), 1);
                mListView.setAdapter(endlessAdapter);
                ptrHomedFrameLayout.setPtrHandler(new PtrHandler() {
                    @Override
                    public void onRefreshBegin(final PtrFrameLayout frame) {
                        // After 1800 ms on the frame's handler the list is cleared, appending
                        // restarts from page 1 and the refresh header is closed.
                        frame.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                endlessAdapter.resetData();
                                endlessAdapter.restartAppending();
                                ptrHomedFrameLayout.refreshComplete();
                            }
                        }, 1800);
                    }

                    @Override
                    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                        // Leaves the decision to PtrDefaultHandler's pull-down check on the
                        // content view.
                        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                    }
                });
            }
            // The pager does not add page views itself, so the root is added here before it is
            // returned.
            container.addView(root);
            return root;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TYPES.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem returned for this position.
            container.removeView((View) object);
        }
    }

}
