/*
 * Shows the child categories of one live-channel category node as swipeable tabs, each page a list
 * of channels with a switch that hides or unhides the channel on the server. onResume builds the
 * pager once the node is found, and each page fetches its channel list using the child's id. Each
 * row's switch calls lockChannel and records the new state in hideStates, which later row bindings
 * read before the server's is_hide value. The last toggled channel, held in currentChangeId, is
 * read again from the server whenever its row is bound.
 */
package com.melsadex.join.homed.mobile.ningxia.parent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.widget.ArrayAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.ChannelDetail;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.mobile.ningxia.BasePageIndicatorActivity;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.widget.SlideSwitch;
import com.melsadex.join.homed.mobile.ningxia.widget.TabPageIndicator;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 频道管理
 */
public class AddChannelActivity extends BasePageIndicatorActivity {

    /**
     * Category node looked up once in onCreate. Its children give the tab titles, the page count
     * and the label sent for each page. It is null when the lookup finds nothing, and then
     * onResume leaves the pager without an adapter.
     */
    TypeListObject.TypeChildren mTypeTreeItem;
    TypePagerAdapter  mAdapter;
    ViewPager pager;
    TabPageIndicator indicator;
    /**
     * Read from the launching intent; lockChannel sends nothing while it is empty.
     */
    private String userid;
    /**
     * Id of the channel whose switch was flipped most recently; the row with this id fetches its
     * hide state again each time it is bound.
     */
    private String currentChangeId;
    /**
     * Hide flag per channel id, written on each toggle and each refetch, so rebound rows show the
     * latest local state rather than the is_hide value from the list response.
     */
    private final Map<String, Boolean> hideStates = new HashMap<String, Boolean>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_channel);

        Intent intent = getIntent();
        userid = intent.getStringExtra("userid");
        mTypeTreeItem = MobileApplication.getTypeChildrenByName("直播", "频道", "直播频道");
        indicator = (TabPageIndicator) findViewById(R.id.channel__indicator);
        pager = (ViewPager) findViewById(R.id.channel_pager);

        ImageView back = (ImageView) findViewById(R.id.title_back);
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText("频道管理");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();

        if (mTypeTreeItem == null) {
            return;
        }
        // The adapter is created and attached to the indicator only on the first resume that has a
        // node; later resumes just notify it.
        if (mAdapter == null) {
            pager.setAdapter(mAdapter = new TypePagerAdapter());
            indicator.setViewPager(pager);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }


    class  TypePagerAdapter extends PagerAdapter {

        @Override
        public CharSequence getPageTitle(int position) {
            return mTypeTreeItem.getChildren().get(position).getName();
        }

        @Override
        public int getCount() {
            return mTypeTreeItem.getChildren().size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ListView mListView;
            mListView = (ListView) LayoutInflater.from(container.getContext()).inflate(R.layout.homed_listview, container, false);
            getData(mListView,mTypeTreeItem.getChildren().get(position).getId());

            container.addView(mListView);

            return mListView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }


    /**
     * Requests up to 300 programs from page 1 for the given category label, with fixed poster
     * sizes per media type; the label is the child's numeric id sent as a string. When the
     * response is null or its list is empty, the ListView keeps no adapter.
     */
    protected void getData(final ListView listView, int label) {
        String sServer = Config.SERVER_SLAVE;
        String url = sServer + "homed/program/get_list";
        RequestParams params = new RequestParams();
        params.put("accesstoken", Config.access_token);

        params.put("sdsize", "246x138");
        params.put("hdsize", "246x138");
        params.put("vodsize", "246x138");
        params.put("chnlsize", Config.CHANNEL_POSTER_SIZE + "|246x138");
        params.put("appsize", "246x138");
        params.put("livesize", "246x138");
        params.put("musicsize", "246x138");

        params.put("pageidx", "1");
        params.put("pagenum", "300");
        params.put("label", label+"");
        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.ForceUpdate, url, params, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String json) {
                if (json != null) {
                    Gson gson = new GsonBuilder().create();
                    final ProgramListObject program = gson.fromJson(json, ProgramListObject.class);
                    if (program.getList() != null && program.getList().size() > 0) {
                        final List<ProgramListObject.ProgramListItem> tempList = program.getList();
                        // The adapter is set through the view's post so it runs on the thread that
                        // owns the view.
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                listView.setAdapter(new ChannelAdapter(AddChannelActivity.this, tempList));
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Rows show a channel name and a SlideSwitch; switching on hides the channel and switching off
     * unhides it.
     */
    class ChannelAdapter extends ArrayAdapter<ProgramListObject.ProgramListItem> {

        public ChannelAdapter(Context context, List<ProgramListObject.ProgramListItem> objects) {
            super(context, 0, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_add_channel, parent, false);
            }
            final ProgramListObject.ProgramListItem currentItem = getItem(position);

            TextView channelName = (TextView) convertView.findViewById(R.id.channel_name);
            final SlideSwitch slideSwitch = (SlideSwitch) convertView.findViewById(R.id.slide_switch);
            slideSwitch.setNeedCallbackWhenChangeStatus(false);

            channelName.setText(getItem(position).getName());

            // A locally toggled state is used first; otherwise is_hide of 0 shows the switch off and
            // any other value shows it on.
            Boolean localHide = hideStates.get(currentItem.getId());
            // For example, after the user turned a switch on, hideStates holds true, so the test
            // yields false and the switch is set on again even if the list still says 0.
            if (localHide != null ? !localHide : currentItem.getIs_hide()==0){
                slideSwitch.setState(false);
            }
            else{
                slideSwitch.setState(true);
            }

            // Only the row for the last toggled channel asks the server for fresh details, without
            // the cache. The reply overwrites hideStates and the switch, so a row bound again
            // shows the server's current flag.
            if (!TextUtils.isEmpty(currentChangeId) && currentChangeId.equals(currentItem.getId())){
                String sServer = Config.SERVER_SLAVE;
                String urlChannel = sServer + "media/channel/get_info?accesstoken=" + Config.access_token + "&chnlid=" + currentChangeId + "&verifycode=" + Config.deviceid;

                JSONApiHelper.callJSONAPI(AddChannelActivity.this, JSONApiHelper.CallbackType.NoCache, urlChannel, null, new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String content) {

                        if (content != null) {

                            Gson gson = new Gson();
                            ChannelDetail channelDetail = gson.fromJson(content, ChannelDetail.class);
                            hideStates.put(currentItem.getId(), channelDetail.getIs_hide() != 0);
                            if (channelDetail.getIs_hide() == 0) {
                                slideSwitch.setState(false);
                            } else {
                                slideSwitch.setState(true);
                            }

                        }

                    }
                });
            }

            // The listener is replaced on each binding, so a recycled row always acts on the item
            // it currently shows.
            slideSwitch.setSlideListener(new SlideSwitch.SlideListener() {
                @Override
                public void open() {
                    // Open means hide: the id is kept for the refetch, the local flag is set to
                    // true, and then set_hide is sent.
                    currentChangeId = currentItem.getId();
                    hideStates.put(currentItem.getId(), true);
                    lockChannel(currentItem.getId(), true);
                }

                @Override
                public void close() {

                    currentChangeId = currentItem.getId();
                    hideStates.put(currentItem.getId(), false);
                    lockChannel(currentItem.getId(), false);

                }

            });


            return convertView;
        }

    }

    /**
     * Sends set_hide when shoulnock is true and cancel_hide otherwise, for the single channel id.
     * Nothing is sent when the id or the intent's userid is empty, though userid itself is not
     * part of the request.
     */
    private void lockChannel(final String channel_id, boolean shoulnock) {
        if (TextUtils.isEmpty(channel_id) || TextUtils.isEmpty(userid)) {
            return;
        }


        String srequestString;
        String sServer = Config.SERVER_SLAVE;
        if (shoulnock) {
            srequestString = sServer + "media/channel/set_hide?accesstoken=" + Config.access_token + "&chnlid=" + channel_id;
        } else {
            srequestString = sServer + "media/channel/cancel_hide?accesstoken=" + Config.access_token + "&chnlid=" + channel_id;
        }

        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, srequestString, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {

                // Runs for every reply, even a null one, and tells the pager adapter its data
                // changed before the reply is parsed.
                mAdapter.notifyDataSetChanged();

                if (content != null) {

                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        int ret = jsonObject.getInt("ret");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

    }


}
