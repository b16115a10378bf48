/*
 * Shows the logged-in user's scheduled programme orders, grouped under today, tomorrow and later
 * headings, with swipe-to-cancel on each row and an edit mode for cancelling several orders at
 * once. getData fetches up to 100 orders from the server. initData then splits them into date
 * groups, puts a header pseudo-item before each non-empty group and hands the flat list to
 * MyAdapter. After a successful load, a Handler redraws the list every second so each row's
 * countdown stays current. Cancellations go through cancel, which can reload the list through
 * getData, and onPause records the first order's event id through dbHelper.
 */
package com.melsadex.join.homed.mobile.ningxia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.ArraySwipeAdapter;
import com.melsadex.join.homed.utils.GsonUtils;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.entity.OrderListObject;
import com.melsadex.join.homed.helper.TimeHelper;
import com.melsadex.join.homed.mobile.ningxia.account.LoginActivity;
import com.melsadex.join.homed.mobile.ningxia.anim.LayoutSizeAnimation;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles row taps itself: in edit mode a tap toggles the row's selection, and otherwise it closes
 * an open swipe row.
 */
public class OrderListFragment extends BaseFragment implements AdapterView.OnItemClickListener{
    ListView mListView;
    MyAdapter mAdapter;
    TextView edit;

    /*
     * 规划列表，将预约的分组
     * */
    public static List<String> dateList;
    /**
     * The flat list given to the adapter: each group title item followed by that group's orders.
     * Adapter positions index into this list.
     */
    private List<OrderListObject.OrderInfo> realList = new ArrayList<>();
    /**
     * The orders as returned by the server, in server order, without header items. Selection and
     * bulk cancellation iterate this list.
     */
    private List<OrderListObject.OrderInfo> mList=new ArrayList<>();
    /**
     * Maps event id to selected state; initData and the select-all/none methods put an entry for
     * every id in mList.
     */
    private Map<String,Boolean> selectedMap=new HashMap<>();
    private int selectedCount=0;
    /**
     * 1 is normal mode with swipe enabled; 2 is edit mode with checkboxes and the delete bar
     * shown.
     */
    private int currentModel=1;

    private View nodataView;
    private View hideView;
    private TextView textview_select;
    private TextView textview_delete;
    private View popView;

    public static int flashCount=-1001;
    /**
     * Day offsets passed to TimeHelper.getUTCMillisecond to get the tomorrow and
     * day-after-tomorrow boundaries used in initData.
     */
    public final static int[]dates={1,2};

    @SuppressLint("HandlerLeak")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_orderlist, container, false);
        initUI(view);
        mListView.setAdapter(mAdapter = new MyAdapter(getActivity(), new ArrayList<OrderListObject.OrderInfo>()));
        mListView.setOnItemClickListener(this);

        // Nothing starts this handler here; getData sends the first message after a successful
        // load, and each message re-posts itself after 1000 ms, giving a once-per-second redraw
        // that keeps the countdown text moving.
        mHandler=new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (mAdapter!=null)
                    mAdapter.notifyDataSetChanged();
                sendEmptyMessageDelayed(0,1000);//每秒刷新一次
                super.handleMessage(msg);
            }
        };
        return view;
    }

    public Handler mHandler;

    @Override
    public void onDestroyView() {
        // Drops every pending message so the self-rescheduling refresh loop stops with the view.
        if (mHandler!=null)
            mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Not logged in (islogin below zero) means there is nothing to record.
        if(Config.islogin < 0)
            return;
        // Records an UpdateOrder entry for this user with the current UTC time, storing the first
        // order's event id or the string "null" when there are no orders.
        if (mList==null|mList.size()==0)
            dbHelper.getInstance(getActivity()).insertUpdate(dbHelper.UpdateType.UpdateOrder, ""+ Config.user_id,"null",TimeHelper.getUTCtime()+"", 0);
        else
            dbHelper.getInstance(getActivity()).insertUpdate(dbHelper.UpdateType.UpdateOrder, ""+ Config.user_id,mList.get(0).getEvent_id(),TimeHelper.getUTCtime()+"", 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged-out users see the login tip and the empty state; logged-in users get a fresh load
        // on every resume.
        if (Config.islogin<0) {
            hideView.setVisibility(View.VISIBLE);
            showNodata();
        } else{
            hideView.setVisibility(View.GONE);
            getData();
        }
    }

    private void initUI(View view) {

        dateList = new ArrayList<>();
        dateList.add("今天");
        dateList.add("明天");
        dateList.add("更多");

        mListView = (ListView)view.findViewById(R.id.listview);
        hideView=view.findViewById(R.id.tip_login);
        nodataView = view.findViewById(R.id.view_nodata);
        popView=view.findViewById(R.id.popView);

        ImageView back = (ImageView)view.findViewById(R.id.toolbar_left);
        textview_select = (TextView)view.findViewById(R.id.allSelect);
        textview_select.setSelected(false);

        textview_delete = (TextView)view.findViewById(R.id.delete);

        TextView toolbar_center = (TextView)view.findViewById(R.id.toolbar_center);
        toolbar_center.setText("我的预约");


        TextView login=(TextView)view.findViewById(R.id.textview_login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        });
        edit = (TextView)view.findViewById(R.id.toolbar_right);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves edit mode before navigating back so the delete bar and checkboxes are
                // reset.
                if (currentModel==2)
                    showCancleEditModel();
                getActivity().onBackPressed();
            }
        });

        textview_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!textview_select.isSelected())
                    EnterAllSelected();
                else
                    EnterNoSelected();
            }
        });

        textview_delete.setOnClickListener(popListener);
        edit.setOnClickListener(editListener);
    }

    /**
     * Returns early when the list is already hidden. Otherwise it shows the empty view and greys
     * out and disables the edit button, since there is nothing to edit.
     */
    private void showNodata(){
        if (mListView.getVisibility()==View.GONE)
            return;
        nodataView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        edit.setClickable(false);
        edit.setTextColor(getResources().getColor(R.color.gray_textcolor));
    }

    /**
     * Mirror of showNodata: returns early if the list is already visible, else hides the login tip
     * and empty view and re-enables the edit button.
     */
    private void showListView(){
        if (mListView.getVisibility()==View.VISIBLE)
            return;
        hideView.setVisibility(View.GONE);
        nodataView.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        edit.setClickable(true);
        edit.setTextColor(getResources().getColor(R.color.white));
    }

    View.OnClickListener editListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (currentModel==1)
                showEditModel();
            else
                showCancleEditModel();
        }
    };

    /**
     * Enters edit mode. The first open swipe row is closed first, unless that entry is -1, because
     * swiping is disabled while rows show checkboxes. The selection then starts empty.
     */
    private void showEditModel(){
        currentModel=2;
        edit.setText("取消");
        // 关闭所有的滑动
        List<Integer> openList=mAdapter.getOpenItems();
        if (openList!=null&&openList.size()>0&&openList.get(0)!=-1)
            mAdapter.closeItem(openList.get(0),true);
        // 显示删除选择菜单
        popView.setVisibility(View.VISIBLE);
        mAdapter.notifyDataSetChanged();
        EnterNoSelected();
    }

    private void showCancleEditModel(){
        currentModel=1;
        edit.setText("编辑");
        popView.setVisibility(View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    View.OnClickListener popListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Cancels every selected order in mList. Only the call for the last selected one
            // passes refresh=true, so the list is reloaded from the server once rather than once
            // per order. With three selected, calls 1 and 2 pass false and call 3 passes true.
            int currentCancelCount=0;
            for (OrderListObject.OrderInfo data : mList) {
                if (selectedMap.get(data.getEvent_id())) {
                    currentCancelCount++;
                    cancel(data.getChnl_id(),data.getEvent_id(),data.getStart_time(),currentCancelCount==selectedCount);
                }
            }
            showCancleEditModel();
        }
    };

    /*
    * 选中全部
    * */
    public void EnterAllSelected(){
        textview_select.setText("取消全选");
        textview_select.setSelected(true);
        // Every order counts as selected, so with 5 orders the delete button reads "删除(5)".
        selectedCount=mList.size();

        for(OrderListObject.OrderInfo data:mList)
            selectedMap.put(data.getEvent_id(),true);

        textview_delete.setText("删除("+selectedCount+")");
        mAdapter.notifyDataSetChanged();
    }

    /*
    * 取消全部选中
    * */
    public void EnterNoSelected(){
        textview_select.setText("全选");
        textview_select.setSelected(false);
        selectedCount=0;

        for(OrderListObject.OrderInfo data:mList)
            selectedMap.put(data.getEvent_id(),false);

        textview_delete.setText("删除");
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds realList from mList and resets the selection to all false. Orders starting at or
     * after the day-after-tomorrow boundary go to the later group. Orders at or after the tomorrow
     * boundary go to the tomorrow group, and all others go to today.
     */
    void initData() {
        realList.clear();
        selectedMap.clear();
        selectedCount=0;
        long time_Tomorrow=TimeHelper.getUTCMillisecond(dates[0]);
        long time_After_Tomorrow = TimeHelper.getUTCMillisecond(dates[1]);

        List<OrderListObject.OrderInfo> mToday=new ArrayList<>();
        List<OrderListObject.OrderInfo> mTomorrow=new ArrayList<>();
        List<OrderListObject.OrderInfo> mNext=new ArrayList<>();
        for (OrderListObject.OrderInfo info : mList) {
            selectedMap.put(info.getEvent_id(),false);
            long time = info.getStart_time();
            if (time >= time_After_Tomorrow) {
                mNext.add(info);
            } else {
                if (time >= time_Tomorrow)
                    mTomorrow.add(info);
                else
                    mToday.add(info);
            }
        }

        // The order of these calls fixes the display order: today, then tomorrow, then later.
        addInfo(dateList.get(0), mToday);
        addInfo(dateList.get(1),mTomorrow);
        addInfo(dateList.get(2),mNext);

        showListView();
        mAdapter.setItem(realList);
    }

    /*
     *  将分组标题及该组的预约添加进realList
     *  input 标题，该组的预约列表
     * */
    private void addInfo(String title,List<OrderListObject.OrderInfo> orders){

        // Empty groups are skipped, so no header appears without rows. With 2 today, 0 tomorrow
        // and 1 later, realList becomes [今天, a, b, 更多, c].
        if (orders.size()<=0)
            return;

        // The header is a bare OrderInfo whose event id and name both hold the title. The adapter
        // recognises it because that id appears in dateList.
        OrderListObject.OrderInfo orderInfo = new OrderListObject.OrderInfo();
        orderInfo.setEvent_id(title);
        orderInfo.setEvent_name(title);
        realList.add(orderInfo);
        for (OrderListObject.OrderInfo info:orders)
            realList.add(info);
    }

    private void getData(){
        // Requests the first page of up to 100 orders, from the current UTC time onward.
        String url = Config.SERVER_SLAVE+"media/event/get_order_list?accesstoken="+ Config.access_token+"&pageidx=1&pagenum=100&starttime="+ TimeHelper.getUTCtime();
        mList.clear();
        // ForceUpdate is passed so the request is forced through the cache layer rather than
        // answered from a stored copy.
        JSONApiHelper.callJSONAPI(MobileApplication.sApp,JSONApiHelper.CallbackType.ForceUpdate,url,null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response!=null) {
                    OrderListObject orderList=GsonUtils.fromJson(response,OrderListObject.class);
                    // A missing response, an unparsable response or an empty list all lead to the
                    // empty state. A non-empty result replaces mList and rebuilds the groups.
                    if (orderList!=null&&orderList.getOrderInfoList()!=null&&orderList.getOrderInfoList().size()>0) {
                        mList = orderList.getOrderInfoList();
                        initData();
                        // Removing pending messages before sending a new one keeps repeated loads
                        // from starting parallel one-second refresh chains.
                        mHandler.removeMessages(0);
                        mHandler.sendEmptyMessage(0);
                        // Sets an alarm only for the first order, in server order, whose remaining
                        // time exceeds Config.preOrderTime, then stops looking.
                        for (OrderListObject.OrderInfo info:orderList.getOrderInfoList()){
                            long lastTime=info.getStart_time()-TimeHelper.getUTCtime();
                            if (lastTime>Config.preOrderTime) {
                                MobileApplication.sApp.setAlarm(info);
                                break;
                            }
                        }
                    }else{
                        showNodata();
                    }
                } else{
                    showNodata();
                }
            }
        });
    }

    /*
    禁用删除全部
    * */

    private void cancelAll(){
        // Posts a cancel request with zero channel id, event id and order time. Success (ret 0)
        // reloads the list, and a non-zero ret or bad JSON shows a failure toast.
        String url = Config.SERVER_SLAVE+"media/event/cancel_order";
        RequestParams params=new RequestParams();
        params.put("accesstoken", Config.access_token);
        params.put("chnlid", "0");
        params.put("eventid", "0");
        params.put("ordertime", "0");
        JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.ForceUpdate, url,params, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response!=null){
                    try {
                        JSONObject object=new JSONObject(response);
                        int ret=object.getInt("ret");
                        if (ret==0)
                            getData();
                        else
                            Toast.makeText(getActivity(),"删除失败",Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        Toast.makeText(getActivity(),"删除失败",Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Posts one cancellation. A null response does nothing. ret 0 reloads only when refresh is
     * true. Any non-zero ret or unparsable JSON shows "删除失败".
     */
    private void cancel(final String chnlid, String eventid, long ordertttime, final boolean refresh){
        String url = Config.SERVER_SLAVE+"media/event/cancel_order";
        RequestParams params=new RequestParams();
        params.put("accesstoken", Config.access_token);
        params.put("chnlid", chnlid);
        params.put("eventid", eventid);
        params.put("ordertime", ordertttime+"");
        JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.ForceUpdate, url,params, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response!=null){
                    try {
                        JSONObject object=new JSONObject(response);
                        int ret=object.getInt("ret");
                        if (ret==0&&refresh)
                            getData();
                        if (ret!=0)
                            Toast.makeText(getActivity(),"删除失败",Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        Toast.makeText(getActivity(),"删除失败",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes realList directly, because setItem loaded the adapter with exactly that
        // list.
        OrderListObject.OrderInfo info = realList.get(position);
        if (dateList.contains(info.getEvent_id()))
            return;
        // 点击事件，如果是多选模式，切换选中状态
        // 如果是非多选模式，关闭所有的滑动
        if (currentModel==2){
            // Toggles the row and keeps selectedCount in step, so the delete button label matches
            // the number of true entries.
            boolean isCheck=selectedMap.get(info.getEvent_id());
            if (isCheck)
                selectedCount-=1;
            else
                selectedCount+=1;
            selectedMap.put(info.getEvent_id(),!isCheck);
            mAdapter.notifyDataSetChanged();
            textview_delete.setText("删除("+selectedCount+")");
        } else{
            List<Integer> openList=mAdapter.getOpenItems();
            if (openList!=null&&openList.size()>0&&openList.get(0)!=-1)
                mAdapter.closeItem(openList.get(0),true);
        }
    }

    /**
     * Swipe-enabled adapter that renders two row types from one list: group headers and order
     * rows. The resource id 0 is never used, because getView inflates its own layouts.
     */
    public class MyAdapter extends ArraySwipeAdapter<OrderListObject.OrderInfo> {

        public MyAdapter(Context context, List<OrderListObject.OrderInfo> objects) {
            super(context, 0, objects);
        }

        public void setItem(List<OrderListObject.OrderInfo> item) {
            clear();
            addAll(item);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OrderListObject.OrderInfo data = getItem(position);

            // Header rows are told apart from orders only by their event id matching a dateList
            // title.
            if (dateList.contains(data.getEvent_id()))
                return getGroupView(position, convertView, parent, data);
            else
                return getChildView(position, convertView, parent, data);
        }

        public View getGroupView(int position, View convertView, ViewGroup parent, OrderListObject.OrderInfo data) {
            MyGroupView view;
            // Recycled views are reused only when their tag is of the matching holder type, since
            // header and order rows share one recycling pool.
            if (convertView != null && convertView.getTag() instanceof MyGroupView) {
                view = (MyGroupView) convertView.getTag();
            } else {
                view=new MyGroupView();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_history_group, parent, false);
                view.date=(TextView)convertView.findViewById(R.id.group);
                convertView.setTag(view);
            }
            view.date.setText(data.getEvent_name());
            return convertView;
        }

        public View getChildView(int position, View v, ViewGroup parent, OrderListObject.OrderInfo data) {
            MyChildView myChildView;
            boolean isCreate=false;
            if (v != null && v.getTag() instanceof MyChildView) {
                myChildView = (MyChildView) v.getTag();
            }else {
                myChildView = new MyChildView();
                isCreate=true;
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_orderlist_child, parent, false);
                myChildView.swipeLayout = (SwipeLayout) v.findViewById(R.id.swipe);
                myChildView.name = (TextView) v.findViewById(R.id.name);
                myChildView.startTime = (TextView) v.findViewById(R.id.starttime);
                myChildView.lastTime = (TextView) v.findViewById(R.id.lasttime);
                myChildView.checkBox = (TextView)v.findViewById(R.id.checkbox);
                myChildView.channelName=(TextView)v.findViewById(R.id.channelname);

                Icon.applyTypeface(myChildView.checkBox);
                v.findViewById(R.id.listview_sure_delete).setOnClickListener(myChildView);
                v.setTag(myChildView);
            }

            // Resets the background on every bind, because a recycled row may still carry the
            // highlighted colour from a selected order.
            v.setBackgroundColor(getResources().getColor(R.color.white));
            myChildView.data=data;
            myChildView.position=position;
            // Forces the row visible again, since the delete animation leaves swipeLayout GONE and
            // the view may be recycled.
            myChildView.swipeLayout.setVisibility(View.VISIBLE);
             // 如果是多选模式，设置点选并取消滑动
            if (currentModel==2) {
                myChildView.checkBox.setVisibility(View.VISIBLE);
                myChildView.swipeLayout.setSwipeEnabled(false);
                // Relies on selectedMap holding an entry for every displayed order, which initData
                // guarantees.
                boolean isCheck = selectedMap.get(data.getEvent_id());
                if (isCheck) {
                    myChildView.checkBox.setText(getResources().getString(R.string.icon_selected));
                    myChildView.checkBox.setTextColor(getResources().getColor(R.color.selected));
                    v.setBackgroundColor(getResources().getColor(R.color.lightpick));
                } else {
                    myChildView.checkBox.setText(getResources().getString(R.string.icon_unselected));
                    myChildView.checkBox.setTextColor(getResources().getColor(R.color.unselected));
                }
            } else {
                myChildView.checkBox.setVisibility(View.GONE);
                myChildView.swipeLayout.setSwipeEnabled(true);
            }

            String starttime = TimeHelper.getTimeString_e(data.getStart_time());
            // Time left before the programme starts, in the same units as getUTCtime. It is passed
            // to getTimeFromSecond and compared against 5*60.
            long lasttime=data.getStart_time()-TimeHelper.getUTCtime();

            // 设置节目名称和开始时间
            myChildView.name.setText(data.getEvent_name());
            myChildView.startTime.setText(starttime);
            // A negative value means the order has started, so the list is reloaded. A value above
            // 300 hides the countdown. For example, 200 left shows the countdown text and 400 left
            // hides it.
            if (lasttime<0)
                getData();
            else if (lasttime>5*60)
                myChildView.lastTime.setVisibility(View.GONE);
            else {
                myChildView.lastTime.setText(TimeHelper.getTimeFromSecond(lasttime));
                myChildView.lastTime.setVisibility(View.VISIBLE);
            }
            // 设置频道名称
            myChildView.channelName.setText(data.getChnl_name());

            // A newly inflated row must be registered with the swipe item manager. A recycled row
            // only has its position updated.
            if (isCreate)
                mItemManger.initialize(v,position);
            else
                mItemManger.updateConvertView(v,position);

            return v;
        }


        @Override
        public int getSwipeLayoutResourceId(int position) {
            return R.id.swipe;
        }

         class MyChildView implements View.OnClickListener {
            SwipeLayout swipeLayout;
            TextView name;
            TextView startTime;
            TextView lastTime;
            TextView channelName;
            TextView checkBox;
            OrderListObject.OrderInfo data;
            int position;

            @Override
            public void onClick(View view) {
                // 处理删除按钮

                switch (view.getId()){
                    case R.id.listview_sure_delete:
                        // Collapses the row over 50 ms after closing its swipe state without
                        // animation. When the animation ends, the row is hidden, removed locally
                        // and cancelled on the server with refresh=true, so the list is then
                        // reloaded from the server.
                        final LayoutSizeAnimation anim = new LayoutSizeAnimation(swipeLayout,-1,0);
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                swipeLayout.setVisibility(View.GONE);
                                anim.resumeSize();
                                mAdapter.remove(data);
                                cancel(data.getChnl_id(), data.getEvent_id(), data.getStart_time(), true);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        anim.setDuration(50);
                        closeItem(position,false);
                        swipeLayout.startAnimation(anim);
                        break;
                }
            }
        }

        class MyGroupView{
             TextView date;
        }
    }
}
