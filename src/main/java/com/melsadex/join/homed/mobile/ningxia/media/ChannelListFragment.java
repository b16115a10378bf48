/*
 * Shows live TV channels as swipeable category tabs, each holding a pull-to-refresh list that
 * loads 20 entries per page from the server. onCreateView resolves the live channel category node,
 * and initChannelType builds two parallel static lists: TYPES for tab titles and TYPEID for label
 * ids, with a favourites tab at index 0. TypePagerAdapter then builds one list page per entry.
 * Each page pairs an ArrayAdapter that draws rows with an EndlessAdapter that fetches pages
 * through getData, getData2 or getFavoriteList and registers itself in adapters under its
 * position. A Handler refreshes the visible page every two minutes while resumed, and onResume and
 * page selection reload the favourites page.
 */
package com.melsadex.join.homed.mobile.ningxia.media;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.imgcache.SharedImageFetcher;
import cn.melsadex.android.util.LogUtils;
import cn.melsadex.android.widget.ArrayAdapter;
import cn.melsadex.android.widget.EndlessAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.ChannelListObject;
import com.melsadex.join.homed.entity.EventListObject;
import com.melsadex.join.homed.entity.FavoriteListObject;
import com.melsadex.join.homed.entity.OrderListObject;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.entity.UserListObject;
import com.melsadex.join.homed.helper.TimeHelper;
import com.melsadex.join.homed.mobile.ningxia.BaseFragment;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.VideoView_TV;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;
import com.melsadex.join.homed.mobile.ningxia.widget.TabPageIndicator;
import com.melsadex.join.homed.utils.APIManager;
import com.melsadex.join.mobile.application.MobileApplication;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHTFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChannelListFragment extends BaseFragment {
    /**
     * Log tag used by appendCachedData in the endless adapters.
     */
    public static String TAG = ChannelListFragment.class.getSimpleName();
    /**
     * Refresh period in milliseconds: 2 * 60 * 1000 = 120000, that is two minutes between handler
     * ticks.
     */
    private static final int INTENAL = 2 * 60 * 1000;
    /**
     * Tab titles, parallel to TYPEID by index. The list is static, so every instance of this
     * fragment shares it, and initChannelType replaces it with a new list.
     */
    static List<String> TYPES = null;
    /**
     * Label id of each tab, at the same index as its title. Index 0 is set to 0 for the favourites
     * tab, and the rest are the ids of the category's children in order. getData, the click
     * listeners and the pager adapter all index it by page position.
     */
    static List<Integer> TYPEID = null;
    /**
     * Twenty background colours for icon-font poster tiles; each row adapter picks one with
     * (getCount() / 2 + position) % COLORS.length.
     */
    public static String[] COLORS = {
            "#e886fa",
            "#dd67bf",
            "#b69ce7",

            "#bf8cf5",
            "#82bbfe",
            "#609de8",

            "#43bac8",
            "#2ab0c9",
            "#9492ff",

            "#7673fd",
            "#9bd05a",
            "#74b51d",

            "#d7c842",
            "#c3b005",
            "#f1a357",

            "#d67e28",
            "#fd8254",
            "#e65e2c",

            "#e78383",
            "#ca5858"
    };
    TabPageIndicator indicator;
    ViewPager pager;
    /**
     * Endless adapter of each created page, keyed by the page position as a string, so page 3 is
     * stored under "3". Instantiating a position again replaces its entry, and the refresh
     * handler, onPageSelected and onResume look adapters up here.
     */
    HashMap<String, EndlessAdapter> adapters = new HashMap<String, EndlessAdapter>();
    List<UserListObject.UserListItem> mUserListItems = new ArrayList<UserListObject.UserListItem>();
    /**
     * Drives the periodic refresh with message what 0; each initChannelType call replaces it.
     */
    private Handler mHandler;
    /**
     * Holds the list view of the page instantiated most recently, which need not be the visible
     * page, since instantiateItem reassigns it for every page it builds.
     */
    ListView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_channellist, container, false);
        // Can be null when the application has no type data yet. initChannelType then builds only
        // the favourites tab, pages get no adapter, and onResume fetches the tree so the tabs can
        // be rebuilt.
        mTypeTreeItem = MobileApplication.getTypeChildrenByName("直播", "频道", "直播频道");
        indicator = (TabPageIndicator) root.findViewById(R.id.channel__indicator);
        pager = (ViewPager) root.findViewById(R.id.channel_pager);
        // Runs after indicator and pager are assigned, because initChannelType attaches the pager
        // to the indicator.
        initChannelType();
        return root;
    }

    TypePagerAdapter pagerAdapter = null;

    /**
     * Rebuilds the tab lists and pager from mTypeTreeItem and installs a fresh refresh handler; it
     * runs from onCreateView and again once getTypeData has loaded the tree.
     */
    public void initChannelType() {
        // Fresh lists rather than clearing the old ones, so a rebuild starts from exactly one
        // favourites entry plus the current children.
        TYPES = new ArrayList<String>();
        TYPEID = new ArrayList<Integer>();
        TYPES.add("喜爱");
        TYPEID.add(0);
        // With no node or no children only the favourites tab exists, giving TYPES with one title
        // and TYPEID = [0].
        if (mTypeTreeItem != null && mTypeTreeItem.getChildren().size() > 0) {
            for (TypeListObject.TypeChildren temp : mTypeTreeItem.getChildren()) {
                TYPES.add(temp.getName());
                TYPEID.add(temp.getId());
            }
        }
        // Index 0 was added just above, so this check passes on every call and a new
        // TypePagerAdapter is set each time.
        if (TYPEID.size() > 0) {
            pager.setAdapter(new TypePagerAdapter());

            indicator.setViewPager(pager);
            indicator.setOnPageChangeListener(pagechangeListener);
            // Opens on the first real category rather than favourites whenever at least one child
            // exists.
            if (TYPEID.size() > 1)
                indicator.setCurrentItem(1);
        }
        // Clears the old handler's pending tick before replacing it; otherwise the old handler
        // would still run one refresh tick after the rebuild.
        if (mHandler != null)
            mHandler.removeMessages(0);
        // Each tick refreshes only the visible page, then schedules the next tick INTENAL later.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    int i = pager.getCurrentItem();
                    // A page whose adapter was never created yields null here, which matches none
                    // of the instanceof checks, so the tick only reschedules.
                    EndlessAdapter tempTEEndlessAdapter = adapters.get("" + i);
                    if (tempTEEndlessAdapter instanceof ChannelEndlessAdapter) {
                        ChannelEndlessAdapter currentAdapter = (ChannelEndlessAdapter) tempTEEndlessAdapter;
                        if (currentAdapter != null) {
                            // For channel lists a redraw is enough: getView recomputes the
                            // progress from the current time and resets the programme text from
                            // the loaded items.
                            currentAdapter.update();
                        }
                    } else if (tempTEEndlessAdapter instanceof ChannelEndlessAdapter2) {
                        ChannelEndlessAdapter2 currentAdapter = (ChannelEndlessAdapter2) tempTEEndlessAdapter;
                        if (currentAdapter != null) {
                            currentAdapter.update();
                        }
                    } else if (tempTEEndlessAdapter instanceof FavoriteChannelEndlessAdapter) {
                        FavoriteChannelEndlessAdapter currentAdapter = (FavoriteChannelEndlessAdapter) tempTEEndlessAdapter;
                        if (currentAdapter != null) {
                            // Favourites are refetched from page 1 rather than just redrawn, so
                            // the list follows what the server currently returns.
                            currentAdapter.resetData();
                            currentAdapter.restartAppending();
                        }
                    }
                    // Removing before sending keeps at most one tick pending, even if onResume has
                    // already posted one.
                    mHandler.removeMessages(0);
                    mHandler.sendEmptyMessageDelayed(0, INTENAL);
                }
                super.handleMessage(msg);
            }
        };
        // Posts the first refresh only while resumed; otherwise onResume posts it.
        if (isResumed())
            mHandler.sendEmptyMessageDelayed(0, INTENAL);
    }

    /**
     * Only selecting the favourites page at index 0 triggers work; other pages keep the data they
     * already loaded.
     */
    ViewPager.OnPageChangeListener pagechangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                // Returns early when the favourites page has not been instantiated yet, since its
                // adapter is registered only in instantiateItem.
                if (adapters == null || adapters.size() <= 0 || adapters.get("0") == null)
                    return;
                EndlessAdapter tempTEEndlessAdapter = adapters.get("0");
                if (tempTEEndlessAdapter instanceof ChannelEndlessAdapter) {
                    ChannelEndlessAdapter currentAdapter = (ChannelEndlessAdapter) tempTEEndlessAdapter;
                    if (currentAdapter != null) {
                        // resetData rewinds the page index to 1 and empties the list, so the next
                        // cacheInBackground call after restartAppending fetches page 1 again.
                        currentAdapter.resetData();
                        currentAdapter.restartAppending();
                    }
                } else if (tempTEEndlessAdapter instanceof ChannelEndlessAdapter2) {
                    ChannelEndlessAdapter2 currentAdapter = (ChannelEndlessAdapter2) tempTEEndlessAdapter;
                    if (currentAdapter != null) {
                        currentAdapter.resetData();
                        currentAdapter.restartAppending();
                    }
                } else if (tempTEEndlessAdapter instanceof FavoriteChannelEndlessAdapter) {
                    FavoriteChannelEndlessAdapter currentAdapter = (FavoriteChannelEndlessAdapter) tempTEEndlessAdapter;
                    if (currentAdapter != null) {
                        currentAdapter.resetData();
                        currentAdapter.restartAppending();
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Fetches the type tree if it is missing, reloads the favourites page when it is visible, and
     * restarts the refresh timer.
     */
    @Override
    public void onResume() {
        // getTypeData is asynchronous: its callback rebuilds the tabs through initChannelType
        // later, while the rest of this method works on the current pager and adapters.
        if (MobileApplication.sApp.root == null || mTypeTreeItem == null) {
            getTypeData();
        }
        // Mirrors onPageSelected, so returning to the fragment while on the favourites tab also
        // reloads the favourites.
        if (pager.getCurrentItem() == 0) {
            if (adapters != null && adapters.size() > 0 && adapters.get("0") != null) {
                EndlessAdapter tempTEEndlessAdapter = adapters.get("0");
                if (tempTEEndlessAdapter instanceof ChannelEndlessAdapter) {
                    ChannelEndlessAdapter currentAdapter = (ChannelEndlessAdapter) tempTEEndlessAdapter;
                    if (currentAdapter != null) {
                        currentAdapter.resetData();
                        currentAdapter.restartAppending();
                    }
                } else if (tempTEEndlessAdapter instanceof ChannelEndlessAdapter2) {
                    ChannelEndlessAdapter2 currentAdapter = (ChannelEndlessAdapter2) tempTEEndlessAdapter;
                    if (currentAdapter != null) {
                        currentAdapter.resetData();
                        currentAdapter.restartAppending();
                    }
                } else if (tempTEEndlessAdapter instanceof FavoriteChannelEndlessAdapter) {
                    FavoriteChannelEndlessAdapter currentAdapter = (FavoriteChannelEndlessAdapter) tempTEEndlessAdapter;
                    if (currentAdapter != null) {
                        currentAdapter.resetData();
                        currentAdapter.restartAppending();
                    }
                }
            }
        }
        // Restarts the timer from now, so the first tick after resuming comes a full two minutes
        // later; onPause removes it again.
        if (mHandler != null) {
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, INTENAL);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Stops the periodic refresh while the fragment is paused, so no tick fires until onResume
        // posts a new one.
        if (mHandler != null)
            mHandler.removeMessages(0);
        super.onPause();
    }

    /**
     * Category node whose children become the tabs; null until the type tree has been resolved.
     */
    TypeListObject.TypeChildren mTypeTreeItem;

    /**
     * Loads the program type tree with parent id "0" and no cache, stores its first root in the
     * application, and rebuilds the tabs from the newly resolved live channel node.
     */
    private void getTypeData() {
        APIManager.getInstance().getProgramTypeList("0", JSONApiHelper.CallbackType.NoCache, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                if (content != null) {
                    Gson gson = new GsonBuilder().create();
                    TypeListObject typeTree = gson.fromJson(content, TypeListObject.class);
                    // A body that parses to null or carries no ret field is ignored.
                    if (typeTree != null && "0".equals(typeTree.getRet())) {
                        // Only the first entry of type_list is used as the root; an empty or
                        // missing list leaves the existing tabs untouched.
                        if (typeTree != null && typeTree.getType_list() != null && typeTree.getType_list().size() > 0) {
                            final TypeListObject.TypeChildren root = typeTree.getType_list().get(0);
                            MobileApplication.setTypeData(root);
                            // Looked up again after setTypeData, so the lookup runs against the
                            // tree just stored.
                            mTypeTreeItem = MobileApplication.getTypeChildrenByName("直播", "频道", "直播频道");
                            // Called inside the response callback; it replaces the pager adapter
                            // and handler that were built before the tree arrived.
                            initChannelType();
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds one pull-to-refresh list page per entry in TYPES and picks the row and endless
     * adapters for it by position and by the node's label position.
     */
    class TypePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Reads the static list directly, so the count follows whatever the last
            // initChannelType built.
            return TYPES.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each page inflates its own pull-to-refresh layout with its own list view.
            View root = LayoutInflater.from(container.getContext()).inflate(R.layout.pull_to_refresh, container, false);
            final PtrHTFrameLayout ptrHomedFrameLayout = (PtrHTFrameLayout) root.findViewById(R.id.pull_to_fresh_view);
            mListView = (ListView) root.findViewById(R.id.listView);
            // Without a resolved node the page is still added, but empty, with no adapter and no
            // refresh handler.
            if (mTypeTreeItem != null) {
                // Label position 0 selects channel rows loaded through getData2; any other value
                // selects program rows loaded through getData. Position 0 is the favourites list
                // in both branches.
                if (mTypeTreeItem.getLabelPosition() == 0) {
                    if (position == 0) {
                        FavoriteChannelAdapter cAdapter = new FavoriteChannelAdapter(getActivity(), new ArrayList<FavoriteListObject.FavoriteListItem>());
                        final FavoriteChannelEndlessAdapter adapter = new FavoriteChannelEndlessAdapter(getActivity(), cAdapter, R.layout.push_textview);
                        // Starts at page 1 with label TYPEID[0], which is 0.
                        adapter.init(TYPEID.get(position), 1);
                        adapters.put("" + position, adapter);
                        mListView.setAdapter(adapter);
                        // checkCanDoRefresh delegates to the library default, which allows the
                        // pull only when the list's content is at its top.
                        ptrHomedFrameLayout.setPtrHandler(new PtrHandler() {
                            @Override
                            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                            }

                            @Override
                            public void onRefreshBegin(final PtrFrameLayout frame) {
                                // The reload waits 1800 ms, then clears the list, reloads from
                                // page 1 and closes the refresh header.
                                frame.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // resetData runs before restartAppending so the reload
                                        // begins at page 1 instead of continuing after the last
                                        // loaded page.
                                        adapter.resetData();
                                        adapter.restartAppending();
                                        ptrHomedFrameLayout.refreshComplete();
                                    }
                                }, 1800);
                            }
                        });
                    } else {
                        ChannelAdapter2 cAdapter = new ChannelAdapter2(getActivity(), new ArrayList<ChannelListObject.ChannelListItem>());
                        final ChannelEndlessAdapter2 adapter = new ChannelEndlessAdapter2(getActivity(), cAdapter, R.layout.push_textview);
                        // The page's label comes from TYPEID at the same position; for example
                        // position 2 uses the id of the second child, since index 0 is favourites.
                        adapter.init(TYPEID.get(position), 1);
                        adapters.put("" + position, adapter);
                        mListView.setAdapter(adapter);
                        ptrHomedFrameLayout.setPtrHandler(new PtrHandler() {
                            @Override
                            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                            }

                            @Override
                            public void onRefreshBegin(final PtrFrameLayout frame) {
                                frame.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.resetData();
                                        adapter.restartAppending();
                                        ptrHomedFrameLayout.refreshComplete();
                                    }
                                }, 1800);
                            }
                        });
                    }
                } else {
                    if (position == 0) {
                        FavoriteChannelAdapter cAdapter = new FavoriteChannelAdapter(getActivity(), new ArrayList<FavoriteListObject.FavoriteListItem>());
                        final FavoriteChannelEndlessAdapter adapter = new FavoriteChannelEndlessAdapter(getActivity(), cAdapter, R.layout.push_textview);
                        adapter.init(TYPEID.get(position), 1);
                        adapters.put("" + position, adapter);
                        mListView.setAdapter(adapter);
                        ptrHomedFrameLayout.setPtrHandler(new PtrHandler() {
                            @Override
                            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                            }

                            @Override
                            public void onRefreshBegin(final PtrFrameLayout frame) {
                                frame.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.resetData();
                                        adapter.restartAppending();
                                        ptrHomedFrameLayout.refreshComplete();
                                    }
                                }, 1800);
                            }
                        });
                    } else {
                        // ChannelAdapter holds program items and is paired with
                        // ChannelEndlessAdapter, which pages through getData.
                        ChannelAdapter cAdapter = new ChannelAdapter(getActivity(), new ArrayList<ProgramListObject.ProgramListItem>());
                        final ChannelEndlessAdapter adapter = new ChannelEndlessAdapter(getActivity(), cAdapter, R.layout.push_textview);
                        adapter.init(TYPEID.get(position), 1);
                        adapters.put("" + position, adapter);
                        mListView.setAdapter(adapter);
                        ptrHomedFrameLayout.setPtrHandler(new PtrHandler() {
                            @Override
                            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                            }

                            @Override
                            public void onRefreshBegin(final PtrFrameLayout frame) {
                                frame.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.resetData();
                                        adapter.restartAppending();
                                        ptrHomedFrameLayout.refreshComplete();
                                    }
                                }, 1800);
                            }
                        });
                    }
                }
            }
            // The inflated view is added to the container and returned as the page key, which
            // isViewFromObject compares by identity.
            container.addView(root);
            return root;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TYPES.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is removed; the page's adapter stays in adapters until the position is
            // instantiated again and replaces it.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Draws favourite channel rows; the favourites page's endless adapter appends each fetched
     * page into it.
     */
    class FavoriteChannelAdapter extends ArrayAdapter<FavoriteListObject.FavoriteListItem> {
        public FavoriteChannelAdapter(Context context, List<FavoriteListObject.FavoriteListItem> objects) {
            super(context, 0, objects);
        }

        /**
         * View holder stored as the row's tag so recycled rows skip the findViewById lookups.
         */
        class MyView {
            ImageView img;
            TextView chnl_name;
            TextView chnl_pf;
            TextView poster;
            ProgressBar progressBar;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyView myView;
            if (convertView == null) {
                View v = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.list_item_channel, parent, false);
                myView = new MyView();

                myView.img = (ImageView) v.findViewById(R.id.img);
                myView.poster = (TextView) v.findViewById(R.id.channel_poster);
                myView.chnl_name = (TextView) v.findViewById(R.id.channel_name);
                myView.chnl_pf = (TextView) v.findViewById(R.id.channel_play);
                myView.progressBar = (ProgressBar) v.findViewById(R.id.progress);
                // The progress bar is hidden when the row is created, though its value is still
                // set on every bind.
                myView.progressBar.setVisibility(View.GONE);
                v.setTag(myView);
                convertView = v;
            } else {
                // A recycled row reuses the holder created with it, so every field below must be
                // set again on each bind.
                myView = (MyView) convertView.getTag();
            }

            /* Get current element. */
            final FavoriteListObject.FavoriteListItem currentElement = getItem(position);
            // Built on every bind, so the listener captures the item at this position rather than
            // the one the recycled view showed before.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A channel counts as playable only when its first URL starts with "http"; a
                    // null or empty URL list shows the no-access tip instead of opening the
                    // player.
                    if (currentElement.getUrl() == null || currentElement.getUrl().size() == 0 ||
                            !currentElement.getUrl().get(0).startsWith("http")) {
                        showTip(getResources().getString(R.string.channel_no_access));
                    } else {
                        Intent i = new Intent(getActivity(), VideoView_TV.class);
                        i.putExtra("channelid", currentElement.getId());
                        i.putExtra("type", 1);
                        // The action parameter is "6" when opened from the favourites tab at index
                        // 0 and "5" from any other tab, and the label is the current tab's id from
                        // TYPEID; both are read from the pager at click time.
                        i.putExtra("action_param", pager.getCurrentItem() == 0 ? "6" : "5");
                        i.putExtra("label", "" + String.valueOf(TYPEID.get(pager.getCurrentItem())));
                        startActivity(i);
                    }
                }
            };
            // The row, the poster text and the image all open the same listener, so a tap anywhere
            // on the row behaves alike.
            convertView.setOnClickListener(listener);
            myView.poster.setOnClickListener(listener);
            myView.img.setOnClickListener(listener);
            // A realtime poster URL gets "&time=" plus the current UTC time appended, so each bind
            // requests a distinct URL; without one the row shows a coloured icon-font tile
            // instead.
            if (currentElement.getPosterList().getRealtimePostUrl() != null) {
                myView.poster.setVisibility(View.GONE);
                SharedImageFetcher.getSharedFetcher(myView.img.getContext()).loadImage(currentElement.getPosterList().getRealtimePostUrl() + "&time=" + TimeHelper.getUTCtime(), myView.img);
            } else {
                // Colour example: 7 items at position 5 give (3 + 5) % 20 = 8, so COLORS[8]. The
                // offset depends on getCount, so colours shift when more pages are appended.
                myView.poster.setBackgroundColor(Color.parseColor(COLORS[(getCount() / 2 + position) % COLORS.length]));
                myView.poster.setText(currentElement.getPosterList().getIcon_font());
                Icon.applyTypeface(myView.poster);
            }
            myView.chnl_name.setText(currentElement.getName());
            // Placeholder text is set first, then the first pf_info entry's name, then the
            // no-access text; later assignments win, so an unplayable channel always shows the
            // no-access message.
            myView.chnl_pf.setText("无节目信息");
            myView.progressBar.setProgress(getProgress(currentElement));
            if (currentElement.getPf_info() != null && currentElement.getPf_info().size() > 0) {
                myView.chnl_pf.setText(currentElement.getPf_info().get(0).getName());
            }
            if (currentElement.getUrl() == null || currentElement.getUrl().size() == 0 ||
                    !currentElement.getUrl().get(0).startsWith("http")) {
                myView.chnl_pf.setText(getResources().getString(R.string.channel_no_access));
            }
            return convertView;
        }

        private int getProgress(FavoriteListObject.FavoriteListItem item) {
            int result = 0;
            // With no pf_info entries there is no programme to measure, so the progress is 0.
            if (item.getPf_info() == null || item.getPf_info().size() == 0) {
                return result;
            }
            long duration = item.getPf_info().get(0).getEnd_time() - item.getPf_info().get(0).getStart_time();
            // Progress is the elapsed share of the first pf_info entry as a whole percent. For
            // example, start 1000, end 4600 and now 2800 gives (1800 * 100) / 3600 = 50. A
            // programme whose end equals its start makes duration zero and gives 0.
            if (duration == 0)
                return result;
            return (int) ((TimeHelper.getUTCtime() - item.getPf_info().get(0).getStart_time()) * 100 / duration);
        }
    }

    /**
     * Draws channel rows from getData2 with the same layout and click rules as the favourite
     * adapter, but reading chnl_id, chnl_name and livetv_url.
     */
    class ChannelAdapter2 extends ArrayAdapter<ChannelListObject.ChannelListItem> {
        public ChannelAdapter2(Context context, List<ChannelListObject.ChannelListItem> objects) {
            super(context, 0, objects);
        }

        class MyView {
            ImageView img;
            TextView chnl_name;
            TextView chnl_pf;
            TextView poster;
            ProgressBar progressBar;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyView myView;
            if (convertView == null) {
                View v = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.list_item_channel, parent, false);
                myView = new MyView();

                myView.img = (ImageView) v.findViewById(R.id.img);
                myView.poster = (TextView) v.findViewById(R.id.channel_poster);
                myView.chnl_name = (TextView) v.findViewById(R.id.channel_name);
                myView.chnl_pf = (TextView) v.findViewById(R.id.channel_play);
                myView.progressBar = (ProgressBar) v.findViewById(R.id.progress);
                myView.progressBar.setVisibility(View.GONE);
                v.setTag(myView);
                convertView = v;
            } else {
                myView = (MyView) convertView.getTag();
            }

            /* Get current element. */
            final ChannelListObject.ChannelListItem currentElement = getItem(position);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Playability is judged from the first livetv_url entry here, with the same
                    // "http" prefix rule as the other adapters.
                    if (currentElement.getLivetv_url() == null || currentElement.getLivetv_url().size() == 0 ||
                            !currentElement.getLivetv_url().get(0).startsWith("http")) {
                        showTip(getResources().getString(R.string.channel_no_access));
                    } else {
                        Intent i = new Intent(getActivity(), VideoView_TV.class);
                        i.putExtra("channelid", currentElement.getChnl_id());
                        i.putExtra("type", 1);
                        i.putExtra("action_param", pager.getCurrentItem() == 0 ? "6" : "5");
                        i.putExtra("label", "" + String.valueOf(TYPEID.get(pager.getCurrentItem())));
                        startActivity(i);
                    }
                }
            };
            convertView.setOnClickListener(listener);
            myView.poster.setOnClickListener(listener);
            myView.img.setOnClickListener(listener);
            // Unlike the favourite adapter, both the coloured icon-font tile and the realtime
            // poster image are set on every bind, and the URL is requested without a time value.
            myView.poster.setBackgroundColor(Color.parseColor(COLORS[(getCount() / 2 + position) % COLORS.length]));
            myView.poster.setText(currentElement.getPoster_list().getIcon_font());
            Icon.applyTypeface(myView.poster);
            SharedImageFetcher.getSharedFetcher(myView.img.getContext()).loadImage(currentElement.getPoster_list().getRealtimePostUrl(), myView.img);
            myView.chnl_name.setText(currentElement.getChnl_name());
            // Same precedence as the favourite adapter: placeholder, then first programme name,
            // then no-access for an unplayable channel.
            myView.chnl_pf.setText("无节目信息");
            myView.progressBar.setProgress(getProgress(currentElement));
            if (currentElement.getPf_info() != null && currentElement.getPf_info().size() > 0) {
                myView.chnl_pf.setText(currentElement.getPf_info().get(0).getName());
            }
            if (currentElement.getLivetv_url() == null || currentElement.getLivetv_url().size() == 0 ||
                    !currentElement.getLivetv_url().get(0).startsWith("http")) {
                myView.chnl_pf.setText(getResources().getString(R.string.channel_no_access));
            }
            return convertView;
        }

        private int getProgress(ChannelListObject.ChannelListItem item) {
            int result = 0;
            if (item.getPf_info() == null || item.getPf_info().size() == 0) {
                return result;
            }
            long duration = item.getPf_info().get(0).getEnd_time() - item.getPf_info().get(0).getStart_time();
            // Same percentage rule as the favorite adapter: elapsed time since the first entry's
            // start, times 100, over its length. A zero-length entry gives 0, and a time
            // before the start gives a negative value.
            if (duration == 0)
                return result;
            return (int) ((TimeHelper.getUTCtime() - item.getPf_info().get(0).getStart_time()) * 100 / duration);
        }
    }

    /**
     * Draws program items from getData as channel rows; it reads url, id and name where
     * ChannelAdapter2 reads livetv_url, chnl_id and chnl_name.
     */
    class ChannelAdapter extends ArrayAdapter<ProgramListObject.ProgramListItem> {
        public ChannelAdapter(Context context, List<ProgramListObject.ProgramListItem> objects) {
            super(context, 0, objects);
        }

        class MyView {
            ImageView img;
            TextView chnl_name;
            TextView chnl_pf;
            TextView poster;
            ProgressBar progressBar;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyView myView;
            if (convertView == null) {
                View v = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.list_item_channel, parent, false);
                myView = new MyView();

                myView.img = (ImageView) v.findViewById(R.id.img);
                myView.poster = (TextView) v.findViewById(R.id.channel_poster);
                myView.chnl_name = (TextView) v.findViewById(R.id.channel_name);
                myView.chnl_pf = (TextView) v.findViewById(R.id.channel_play);
                myView.progressBar = (ProgressBar) v.findViewById(R.id.progress);
                myView.progressBar.setVisibility(View.GONE);
                v.setTag(myView);
                convertView = v;
            } else {
                myView = (MyView) convertView.getTag();
            }

            /* Get current element. */
            final ProgramListObject.ProgramListItem currentElement = getItem(position);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentElement.getUrl() == null || currentElement.getUrl().size() == 0 ||
                            !currentElement.getUrl().get(0).startsWith("http")) {
                        showTip(getResources().getString(R.string.channel_no_access));
                    } else {
                        Intent i = new Intent(getActivity(), VideoView_TV.class);
                        i.putExtra("channelid", currentElement.getId());
                        i.putExtra("type", 1);
                        i.putExtra("action_param", pager.getCurrentItem() == 0 ? "6" : "5");
                        i.putExtra("label", "" + String.valueOf(TYPEID.get(pager.getCurrentItem())));
                        startActivity(i);
                    }
                }
            };
            convertView.setOnClickListener(listener);
            myView.poster.setOnClickListener(listener);
            myView.img.setOnClickListener(listener);
            myView.poster.setBackgroundColor(Color.parseColor(COLORS[(getCount() / 2 + position) % COLORS.length]));
            myView.poster.setText(currentElement.getPoster_list().getIcon_font());
            Icon.applyTypeface(myView.poster);
            SharedImageFetcher.getSharedFetcher(myView.img.getContext()).loadImage(currentElement.getPoster_list().getRealtimePostUrl(), myView.img);
            myView.chnl_name.setText(currentElement.getName());
            myView.chnl_pf.setText("无节目信息");
            myView.progressBar.setProgress(getProgress(currentElement));
            if (currentElement.getPf_info() != null && currentElement.getPf_info().size() > 0) {
                myView.chnl_pf.setText(currentElement.getPf_info().get(0).getName());
            }
            if (currentElement.getUrl() == null || currentElement.getUrl().size() == 0 ||
                    !currentElement.getUrl().get(0).startsWith("http")) {
                myView.chnl_pf.setText(getResources().getString(R.string.channel_no_access));
            }
            return convertView;
        }

        private int getProgress(ProgramListObject.ProgramListItem item) {
            int result = 0;
            if (item.getPf_info() == null || item.getPf_info().size() == 0) {
                return result;
            }
            // For example, start 0, end 200 and a current time of 50 give (50 * 100) / 200 = 25; a
            // zero duration returns 0 before the division.
            long duration = item.getPf_info().get(0).getEnd_time() - item.getPf_info().get(0).getStart_time();
            if (duration == 0)
                return result;
            return (int) ((TimeHelper.getUTCtime() - item.getPf_info().get(0).getStart_time()) * 100 / duration);
        }
    }

    /**
     * Pages favourites into a FavoriteChannelAdapter: index is the next page to request, lable the
     * tab's label, and temp the last fetched page until appendCachedData adds it.
     */
    class FavoriteChannelEndlessAdapter extends EndlessAdapter {
        int index = 1;
        int lable;
        List<FavoriteListObject.FavoriteListItem> temp = new ArrayList<FavoriteListObject.FavoriteListItem>();

        public FavoriteChannelEndlessAdapter(Context context, ListAdapter wrapped, int pendingResource) {
            super(context, wrapped, pendingResource);
        }

        /**
         * Called once after construction; the pager adapter passes index 1 so loading starts at
         * the first page.
         */
        public void init(int lable, int index) {
            this.index = index;
            this.lable = lable;
        }

        @Override
        protected boolean cacheInBackground() throws Exception {
            // The post-increment sends the current page and then advances index, so after init
            // with index 1 two calls fetch pages 1 and 2 and leave index at 3. A null page, from a
            // failed or empty response, makes this return false.
            temp = getFavoriteList(lable, index++);
            return (temp != null);
        }

        @Override
        protected void appendCachedData() {
            LogUtils.i(TAG, "appendCachedData:");
            // A null page adds nothing, so a failed fetch leaves the list as it was.
            if (temp != null) {
                ((FavoriteChannelAdapter) getWrappedAdapter()).addAll(temp);
                ((FavoriteChannelAdapter) getWrappedAdapter()).notifyDataSetChanged();
            }
        }

        public void update() {
            ((ChannelAdapter) getWrappedAdapter()).notifyDataSetChanged();
        }

        /**
         * Rewinds to page 1, drops the cached page and empties the wrapped list; every caller in
         * this fragment follows it with restartAppending.
         */
        public void resetData() {
            this.index = 1;
            if (this.temp != null)
                this.temp.clear();
            ((FavoriteChannelAdapter) getWrappedAdapter()).clear();
            ((FavoriteChannelAdapter) getWrappedAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Same paging scheme as the favourites adapter, backed by getData2 and a ChannelAdapter2.
     */
    class ChannelEndlessAdapter2 extends EndlessAdapter {
        int index = 1;
        int lable;
        List<ChannelListObject.ChannelListItem> temp = new ArrayList<ChannelListObject.ChannelListItem>();

        public ChannelEndlessAdapter2(Context context, ListAdapter wrapped, int pendingResource) {
            super(context, wrapped, pendingResource);
        }

        public void init(int lable, int index) {
            this.index = index;
            this.lable = lable;
        }

        @Override
        protected boolean cacheInBackground() throws Exception {
            // Each call fetches the page at index and advances it by one; a null result returns
            // false.
            temp = getData2(lable, index++);
            return (temp != null);
        }

        @Override
        protected void appendCachedData() {
            LogUtils.i(TAG, "appendCachedData:");
            if (temp != null) {
                ((ChannelAdapter2) getWrappedAdapter()).addAll(temp);
                ((ChannelAdapter2) getWrappedAdapter()).notifyDataSetChanged();
            }
        }

        /**
         * Redraws without refetching; the periodic tick uses it to refresh progress and programme
         * text.
         */
        public void update() {
            ((ChannelAdapter2) getWrappedAdapter()).notifyDataSetChanged();
        }

        public void resetData() {
            this.index = 1;
            if (this.temp != null)
                this.temp.clear();
            ((ChannelAdapter2) getWrappedAdapter()).clear();
            ((ChannelAdapter2) getWrappedAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Same paging scheme again, backed by getData and a ChannelAdapter.
     */
    class ChannelEndlessAdapter extends EndlessAdapter {
        int index = 1;
        int lable;
        List<ProgramListObject.ProgramListItem> temp = new ArrayList<ProgramListObject.ProgramListItem>();

        public ChannelEndlessAdapter(Context context, ListAdapter wrapped, int pendingResource) {
            super(context, wrapped, pendingResource);
        }

        public void init(int lable, int index) {
            this.index = index;
            this.lable = lable;
        }

        @Override
        protected boolean cacheInBackground() throws Exception {
            // getData drops hidden items, so a page can come back with fewer than 20 entries even
            // when later pages exist.
            temp = getData(lable, index++);
            return (temp != null);
        }

        @Override
        protected void appendCachedData() {
            LogUtils.i(TAG, "appendCachedData:");
            if (temp != null) {
                ((ChannelAdapter) getWrappedAdapter()).addAll(temp);
                ((ChannelAdapter) getWrappedAdapter()).notifyDataSetChanged();
            }
        }

        public void update() {
            ((ChannelAdapter) getWrappedAdapter()).notifyDataSetChanged();
        }

        public void resetData() {
            this.index = 1;
            if (this.temp != null)
                this.temp.clear();
            ((ChannelAdapter) getWrappedAdapter()).clear();
            ((ChannelAdapter) getWrappedAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Fetches one page of 20 programs for a label with a blocking call, asking for 246x138 posters
     * and prefixing the channel size with Config.CHANNEL_POSTER_SIZE.
     */
    private List<ProgramListObject.ProgramListItem> getData(int label, int index) {
        List<ProgramListObject.ProgramListItem> mProgramListObject = null;
        String url = Config.SERVER_SLAVE + "homed/program/get_list";
        RequestParams params = new RequestParams();
        params.put("accesstoken", Config.access_token);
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
        // Label 0 is the favourites tab: the request then uses the first category's id, TYPEID[1],
        // and the response is filtered to favourites below.
        if (label == 0) {
            params.put("label", "" + String.valueOf(TYPEID.get(1)));
        }
        // Blocking call; null content means no response, which shows the no-internet dialog and
        // returns null.
        String content = JSONApiHelper.syncCallJSONAPI(MobileApplication.sApp, url, params);
        if (content != null) {
            Gson gson = new GsonBuilder().create();
            ProgramListObject response = gson.fromJson(content,
                    ProgramListObject.class);
            // A missing or empty list returns null, which cacheInBackground reports as false.
            if (response.getList() != null && response.getList().size() != 0) {
                List<ProgramListObject.ProgramListItem> mProgramList = response.getList();
                List<ProgramListObject.ProgramListItem> mdeleteList = new ArrayList<ProgramListObject.ProgramListItem>();
                for (ProgramListObject.ProgramListItem tmp : mProgramList) {
                    // Items are collected first and removed after the loops, because removing
                    // inside a for-each over the same list would break the iteration; any nonzero
                    // is_hide marks an item for removal.
                    if (tmp.getIs_hide() != 0) {
                        mdeleteList.add(tmp);
                    }
                }
                if (label == 0) {
                    for (ProgramListObject.ProgramListItem tmp : mProgramList) {
                        // For label 0, items with is_favorite 0 are marked too; an item both
                        // hidden and not favourite is listed twice, which removeAll handles.
                        if (tmp.getIs_favorite() == 0) {
                            mdeleteList.add(tmp);
                        }
                    }
                }
                // removeAll edits the response's own list, which is then returned as the page.
                mProgramList.removeAll(mdeleteList);
                mProgramListObject = mProgramList;
            } else {
                return null;
            }
        } else {
            showNoInternetDialog();
        }
        return mProgramListObject;
    }

    /**
     * Fetches one page of 20 favourites of type 1 in descending order, with programme info and
     * 246x138 posters requested.
     */
    private List<FavoriteListObject.FavoriteListItem> getFavoriteList(int label, int index) {
        List<FavoriteListObject.FavoriteListItem> mProgramListObject = null;
        String url = Config.SERVER_SLAVE + "favorite/get_list";
        RequestParams params = new RequestParams();
        params.put("accesstoken", Config.access_token);
        params.put("postersize", "246x138");
        params.put("pageidx", "" + index);
        params.put("pagenum", "20");
        params.put("type", "1");
        params.put("isdesc", "1");
        params.put("pfflag", "1");
        String content = JSONApiHelper.syncCallJSONAPI(MobileApplication.sApp, url, params);
        if (content != null) {
            Gson gson = new GsonBuilder().create();
            FavoriteListObject response = gson.fromJson(content,
                    FavoriteListObject.class);
            // Missing or empty favourites return null, as does a failed call once its dialog has
            // been shown.
            if (response.getFavoriteList() != null && response.getFavoriteList().size() != 0) {
                List<FavoriteListObject.FavoriteListItem> mProgramList = response.getFavoriteList();
                mProgramListObject = mProgramList;
            } else {
                return null;
            }
        } else {
            showNoInternetDialog();
        }
        return mProgramListObject;
    }

    /**
     * Fetches one page of 20 channels with programme info, sortby 0 and a 246x138 live image size;
     * for label 0 it also sends favorite=1.
     */
    private List<ChannelListObject.ChannelListItem> getData2(int label, int index) {
        List<ChannelListObject.ChannelListItem> mProgramList = null;
        String url = Config.SERVER_SLAVE + "media/channel/get_list";
        RequestParams params = new RequestParams();
        params.put("accesstoken", Config.access_token);
        params.put("pageidx", "" + index);
        params.put("postersize", Config.CHANNEL_POSTER_SIZE);
        params.put("livesize", "246x138");
        params.put("pagenum", "20");
        params.put("pfflag", "1");
        params.put("sortby", "0");
        params.put("label", "" + label);
        if (label == 0) {
            params.put("favorite", "1");
        }
        String content = JSONApiHelper.syncCallJSONAPI(MobileApplication.sApp, url, params);
        if (content != null) {
            Gson gson = new GsonBuilder().create();
            ChannelListObject response = gson.fromJson(content,
                    ChannelListObject.class);
            // An empty or missing chnl_list returns null, and so does a failed call after showing
            // the no-internet dialog.
            if (response.getChnl_list() != null && response.getChnl_list().size() != 0) {
                mProgramList = response.getChnl_list();
            } else {
                return null;
            }
        } else {
            showNoInternetDialog();
        }
        return mProgramList;
    }

    /**
     * Asks for up to 5 events of a channel between now and TimeHelper.getUTCMillisecond(2), keeps
     * those with status "1", and shows the first one in next while storing it as that view's tag.
     */
    public void getNext(final ChannelListObject.ChannelListItem item, final TextView next, final Button order) {
        Long endtime = TimeHelper.getUTCMillisecond(2);
        String url = Config.SERVER_SLAVE + "media/event/get_list";
        RequestParams params = new RequestParams();
        params.put("accesstoken", Config.access_token);
        params.put("postersize", "246x138");
        params.put("pageidx", "1");
        params.put("pagenum", "5");
        params.put("chnlid", item.getChnl_id());
        params.put("repeat", "1");
        // The start time is sent in seconds: current milliseconds divided by 1000.
        params.put("starttime", "" + System.currentTimeMillis() / 1000);
        params.put("endtime", "" + endtime);
        JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.NoCache,
                url, params, new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String content) {
                        if (content != null) {
                            Gson gson = new GsonBuilder().create();
                            EventListObject response = gson.fromJson(content,
                                    EventListObject.class);
                            if (response.getEvent_list() != null) {
                                List<EventListObject.EventListItem> mEventList = response.getEvent_list();
                                List<EventListObject.EventListItem> DeleteList = new ArrayList<EventListObject.EventListItem>();
                                for (EventListObject.EventListItem tmppro : mEventList) {
                                    // Any status other than "1" is marked for removal; the removal
                                    // happens after the loop so the list is not changed while it
                                    // is being iterated.
                                    if (!tmppro.getStatus().equals("1")) {
                                        DeleteList.add(tmppro);
                                    }
                                }
                                mEventList.removeAll(DeleteList);
                                // When nothing remains, next and order keep whatever text they had
                                // before.
                                if (mEventList != null && mEventList.size() > 0) {
                                    next.setTag(mEventList.get(0));
                                    String starttime = TimeHelper.getTimeString_e(mEventList.get(0).getStart_time());
                                    String endttime = TimeHelper.getTimeString_e(mEventList.get(0).getEnd_time());
                                    next.setText(starttime + "-" + endttime + " " + mEventList.get(0).getEvent_name());
                                    // An is_order of 0 or more picks the first label for the order
                                    // button, a negative value the second.
                                    if (mEventList.get(0).getIs_order() >= 0) {
                                        order.setText("\u951f\u65a4\u62f7\u9884\u951f\u65a4\u62f7");
                                    } else {
                                        order.setText("\u9884\u951f\u65a4\u62f7");
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Fetches the first page of orders, one entry per page, and sets an alarm for the first order
     * that starts more than Config.preOrderTime after now.
     */
    private void getOrderList() {
        // The parameters are written into the URL by hand, which is why null is passed as the
        // params object below.
        String url = Config.SERVER_SLAVE + "media/event/get_order_list?accesstoken=" + Config.access_token
                + "&pageidx=1" + "&pagenum=1";
        JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.NoCache,
                url, null, new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String content) {
                        if (content != null) {
                            Gson gson = new GsonBuilder().create();
                            OrderListObject response = gson.fromJson(content,
                                    OrderListObject.class);
                            if (response.getOrderInfoList() != null) {
                                for (OrderListObject.OrderInfo item : response.getOrderInfoList()) {
                                    // Example: with preOrderTime 300 and now 1000, an order at
                                    // 1200 is 200 ahead and skipped, while one at 1400 is 400
                                    // ahead, gets the alarm, and the loop stops there.
                                    if (item.getStart_time() - TimeHelper.getUTCtime() > Config.preOrderTime) {
                                        MobileApplication.sApp.setAlarm(item);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                });
    }
}
