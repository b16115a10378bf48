/*
 * Lets a user pick a start time, an end time and a set of weekdays, then posts the result together
 * with the periods already stored to the set_global_right endpoint. onCreate takes the existing
 * work-time list from the intent and marks every repeat row as ticked, and initUI fills four
 * wheels with hours and minutes. The repeat popup toggles selectedMap and refreshes the summary
 * text. Saving turns the wheel indexes into minutes of the day and builds one new period before
 * posting.
 */
package com.melsadex.join.homed.mobile.ningxia.parent;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.http.AsyncHttpClient;
import cn.melsadex.android.net.http.AsyncHttpResponseHandler;
import cn.melsadex.android.util.LogUtils;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.GlobalRightObject;
import com.melsadex.join.homed.mobile.ningxia.BaseActivity;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;
import com.melsadex.join.homed.widget.WheelView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class AddPeriodActivity extends BaseActivity {

    private static String TAG = "AddPeriodActivity";

    public static final String PERIOD_ITEM = "PeriodItem";
    /**
     * Built again on each save; holds the single period created from the wheels.
     */
    private List<PeriodListActivity.PeriodItem> addList;
    /**
     * Periods already stored for the user, sent along with the new one; empty when the stored
     * list's first entry is the default one.
     */
    private List<GlobalRightObject.WorktimeItem> originList;

    private PopupWindow popWindow;
    private WheelView wheelView1;
    private WheelView wheelView2;
    private WheelView wheelView3;
    private WheelView wheelView4;
    /**
     * Wheel labels run 0 to 23 for hours and 0 to 59 for minutes, so a wheel's selected index
     * equals its numeric value.
     */
    private List<String> HOUR = new ArrayList<>();
    private List<String> MINUTE = new ArrayList<>();
    /**
     * Weekday labels from resources: index 0 is the all-days row and indexes from 1 up are single
     * days.
     */
    private static String[] week;
    private TextView showRepeate;

    /**
     * Ticked state per row, keyed by the row index as a string; key 0 mirrors whether all seven
     * days are ticked.
     */
    private Map<String, Boolean> selectedMap = new HashMap<String, Boolean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_rule);

        GlobalRightObject globalRightObject = (GlobalRightObject) getIntent().getSerializableExtra("globalObject");
        // The stored list is kept unless its first entry is day 0 from minute 0 to minute 1440, a
        // whole day. For example, a first entry for day 3 from 480 to 1020 keeps the list.
        if (globalRightObject.getWorktimeList() != null && (globalRightObject.getWorktimeList().get(0).getDay()!=0 || globalRightObject.getWorktimeList().get(0).getWorkperiodList().get(0).getStart_time()!=0
                || globalRightObject.getWorktimeList().get(0).getWorkperiodList().get(0).getEnd_time()!=1440)) {
            originList  = globalRightObject.getWorktimeList();
        } else {
            originList = new ArrayList<GlobalRightObject.WorktimeItem>();
        }


        week = getResources().getStringArray(R.array.week);

        // Every row, including the all-days row, starts ticked, which matches the initial summary
        // text.
        for (int i = 0; i< week.length; i++) {
            selectedMap.put(""+i, true);
        }
        initUI();
    }

    private void initUI() {
        TextView textview_back = (TextView) findViewById(R.id.title_back);
        textview_back.setText("取消");
        TextView textView_title = (TextView) findViewById(R.id.title_text);
        textView_title.setText("编辑时段");

        TextView textview_save = (TextView) findViewById(R.id.title_right);
        textview_save.setText("保存");
        textview_save.setVisibility(View.VISIBLE);
        textview_back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textview_save.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        showRepeate = (TextView) findViewById(R.id.info);
        showRepeate.setText("全部");

        wheelView1 = (WheelView) findViewById(R.id.wheelview1);
        wheelView2 = (WheelView) findViewById(R.id.wheelview2);
        wheelView3 = (WheelView) findViewById(R.id.wheelview3);
        wheelView4 = (WheelView) findViewById(R.id.wheelview4);

        HOUR.clear();
        MINUTE.clear();
        // One loop fills both lists: each i up to 59 becomes a minute, and the first 24 values
        // also become hours.
        for (int i=0; i<60; i++) {
            MINUTE.add(i+"");
            if (i<24) {
                HOUR.add(i+"");
            }
        }

        wheelView1.setItems(HOUR);
        wheelView2.setItems(MINUTE);
        wheelView3.setItems(HOUR);
        wheelView4.setItems(MINUTE);


        findViewById(R.id.edit_repeat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupwindow(view);
            }
        });

        textview_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addRule();
            }
        });
        textview_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Shows the repeat list full screen over a half-transparent background. The window is
     * focusable, and the back icon only dismisses it, keeping the ticks made so far.
     */
    private void showPopupwindow(View v) {

        View contentView = LayoutInflater.from(AddPeriodActivity.this).inflate(R.layout.frag_parent_addrepeate, null);
        ListView mListView = (ListView) contentView.findViewById(R.id.listview);
        ImageView back = (ImageView) contentView.findViewById(R.id.title_back);
        TextView title = (TextView) contentView.findViewById(R.id.title_text);
        title.setText("重复");
        mListView.setAdapter(new MyAdapter(this, Arrays.asList(week)));

        popWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        popWindow.setTouchable(true);
        popWindow.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.black_half_transparent));
        popWindow.setBackgroundDrawable(dw);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindow.dismiss();
            }
        });
        popWindow.showAtLocation(v, Gravity.TOP, 0, 0);

    }

    class MyAdapter extends ArrayAdapter<String> {

        public MyAdapter(Context context, List<String> objects) {
            super(context, 0, objects);
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = LayoutInflater.from(AddPeriodActivity.this).inflate(R.layout.list_item_addrepeate, parent, false);
            }
            TextView tv_item = (TextView) convertView.findViewById(R.id.title);
            final TextView statusTxt = (TextView) convertView.findViewById(R.id.flag);
            Icon.applyTypeface(statusTxt);
            tv_item.setText(getItem(position));

            // Unboxing relies on every row index having a key, which onCreate ensures.
            final boolean value = selectedMap.get(""+position);

            if (value){
                statusTxt.setVisibility(View.VISIBLE);
            } else {
                statusTxt.setVisibility(View.GONE);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the all-days row sets every row to the opposite of row 0's current
                    // state, while tapping a day flips only that day; the summary then recomputes
                    // key 0 from the days.
                    if (position == 0) {
                        boolean currentStatus = selectedMap.get("0");
                        for (int i = 0; i< week.length; i++) {
                            selectedMap.put(""+i, !currentStatus);
                        }
                    } else {
                        selectedMap.put(""+position, !value);
                    }
                    updateShowWeekday();

                    MyAdapter.this.notifyDataSetChanged();
                }
            });

            return convertView;
        }
    }

    /**
     * Each wheel's index is its value, so start and end become minutes since midnight: 8 and 30
     * give 8*60+30 = 510, and 22 and 0 give 1320. With no day ticked only a toast shows. With all
     * seven ticked the day list collapses to the single value 0; otherwise it holds the ticked day
     * indexes. The post is started and the screen closed at once, without waiting for the reply.
     */
    private void addRule() {
        addList = new ArrayList<PeriodListActivity.PeriodItem>();
        int hourOfStart = wheelView1.getSeletedIndex();
        int minuteOfStart = wheelView2.getSeletedIndex();
        int hourOfEnd = wheelView3.getSeletedIndex();
        int minuteOfEnd = wheelView4.getSeletedIndex();
        LogUtils.i(TAG, "hourOfStart:"+hourOfStart +"  minuteOfStart:"+minuteOfStart +"   hourOfEnd:" + hourOfEnd + "  minuteOfEnd:" +minuteOfEnd);
        int minutesOfStart = hourOfStart*60+minuteOfStart;
        int minutesOfEnd = hourOfEnd*60+minuteOfEnd;

        List<Integer> weekList = new ArrayList<>();
        for (int i = 1; i< week.length; i++) {
            if (selectedMap.get(""+i))
                weekList.add(i);
        }
        if (weekList.size()== 0) {
            Toast.makeText(this, "请选择重复", Toast.LENGTH_SHORT).show();
        } else {
            PeriodListActivity.PeriodItem addItem;
            if (weekList.size() == 7) {
                addItem = new PeriodListActivity.PeriodItem(minutesOfStart, minutesOfEnd, Arrays.asList(new Integer[] {0}), true);
                addList.add(addItem);
            } else {
                addItem = new PeriodListActivity.PeriodItem(minutesOfStart, minutesOfEnd, weekList, true);
                addList.add(addItem);
            }


            setGlobalRight();

            onBackPressed();
        }

    }

    /**
     * Builds the summary from days 1 upward; ticking days 1 and 3, for example, gives their two
     * labels followed by spaces. All seven ticked shows 全部 and ticks row 0, none ticked shows the
     * prompt text, and any other count unticks row 0.
     */
    private void updateShowWeekday() {
        String textShow = "";
        int count = 0;
        for (int i=1; i<week.length; i++) {
            if (selectedMap.get(""+i)) {
                textShow += (week[i] + " ");
                count++;
            }
        }
        if (count == 7) {
            selectedMap.put("0", true);
            textShow = "全部";
        } else {
            selectedMap.put("0", false);
            if (count == 0) {
                textShow = "请选择重复";
            }
        }
        showRepeate.setText(textShow);
    }

    /**
     * PeriodListActivity.getJson combines the new period with the stored ones for the user named
     * in the intent, and an empty result sends nothing. The body goes out as a UTF-8 string with a
     * text/html content type, and the reply is logged.
     */
    private void setGlobalRight() {

        String url = Config.SERVER_ACCESS + "account/user/set_global_right";

        String userid = getIntent().getStringExtra("userid");
        String content = PeriodListActivity.getJson(userid, addList, originList);
        if (TextUtils.isEmpty(content))
            return;
        try {
            AsyncHttpClient mClient = new AsyncHttpClient();
            HttpEntity entity = new StringEntity(content, "UTF-8");
            mClient.post(this, url, entity, "text/html", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String response) {
                    LogUtils.d(AddPeriodActivity.TAG, "post:\n" + response);
                    if (response != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int ret = jsonObject.getInt("ret");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    super.onSuccess(response);
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


}
