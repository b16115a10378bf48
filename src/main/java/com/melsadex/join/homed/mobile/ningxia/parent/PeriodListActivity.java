/*
 * Shows a user's time periods as a swipeable list, merging active periods fetched from the server
 * with disabled periods kept in a local SQLite table. On each resume getGlobalRight downloads the
 * user's per-day worktime, WorktimeToRule groups days that share the same start and end into
 * PeriodItem rows, and getPeriodFromDB appends the locally stored disabled rows after them.
 * Toggling a row, deleting one or turning on the default switch changes the local table and then
 * posts the remaining active rows with setGlobalRight, whose success triggers a fresh
 * getGlobalRight. RuleToWorktime and getJson turn the active rows back into the server's per-day
 * format, sending one all-day entry when none are active.
 */
package com.melsadex.join.homed.mobile.ningxia.parent;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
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

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.AsyncHttpClient;
import cn.melsadex.android.net.http.AsyncHttpResponseHandler;
import cn.melsadex.android.util.LogUtils;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.ArraySwipeAdapter;
import com.google.gson.Gson;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.GlobalRightObject;
import com.melsadex.join.homed.helper.TimeHelper;
import com.melsadex.join.homed.mobile.ningxia.BaseActivity;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.anim.LayoutSizeAnimation;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;
import com.melsadex.join.homed.mobile.ningxia.widget.SlideSwitch;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeriodListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = "PeriodListActivity";
    /**
     * Rows in display order: active periods from the server first, then disabled rows from the
     * local table. Row callbacks index it by adapter position, so it and the adapter must always
     * be changed together.
     */
    private List<PeriodItem> mPeriodList = new ArrayList<>();
    private SlideSwitch default_switch;
    private ListView mListView;
    PeriodAdapter mAdapter;
    /**
     * Helper for the local "period" table, which holds only disabled periods keyed by user_id,
     * start_time, end_time and the weekday string from getWeekValueString.
     */
    PeriodDB pDB;
    /**
     * Last parsed server response, handed to AddPeriodActivity; it stays null until the first
     * response arrives.
     */
    GlobalRightObject globalRightObject;
    private String userid;
    /**
     * Day labels indexed directly by the day numbers stored in PeriodItem.weekday.
     */
    private String[] weekDays;
    /**
     * True while the account has no custom active period, meaning an empty worktime list or the
     * single all-day placeholder; it keeps the switch callbacks from repeating their work.
     */
    private boolean isDefaultPeriod = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_period_list);
        pDB = new PeriodDB(this);
        weekDays = getResources().getStringArray(R.array.week);
        userid = getIntent().getStringExtra("userid");
        initUI();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume makes periods added in AddPeriodActivity appear when the user
        // comes back.
        getGlobalRight();
    }

    private void initUI() {
        ImageView back = (ImageView) findViewById(R.id.title_back);
        Icon.applyTypeface((TextView) findViewById(R.id.period_icon));
        ((TextView) findViewById(R.id.title_text)).setText("时段");
        default_switch = (SlideSwitch) findViewById(R.id.slide_switch);
        default_switch.setNeedCallbackWhenChangeStatus(false);
        mListView = (ListView) findViewById(R.id.listview);
        mListView.setOnItemClickListener(this);
        // The adapter starts empty and is filled only after the server answers.
        mListView.setAdapter(mAdapter = new PeriodAdapter(this, new ArrayList<PeriodItem>()));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.period_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PeriodListActivity.this, AddPeriodActivity.class);
                intent.putExtra("userid", userid);
                // This is null if the button is tapped before the first server response has been
                // parsed.
                intent.putExtra("globalObject", globalRightObject);
                startActivity(intent);
            }
        });


        //设置开关按钮的点击回调函数
        default_switch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                // Turning the default switch on disables every active period. Each one is stored
                // as a local row so it can be switched back on later, and afterwards no item in
                // mPeriodList is valid.
                if (!isDefaultPeriod) {
                    isDefaultPeriod = true;
                    SQLiteDatabase db = pDB.getWritableDatabase();
                    for (PeriodItem item : mPeriodList) {
                        if (item.getValid()) {
                            item.setValid(false);
                            ContentValues value = new ContentValues();
                            value.put("user_id", userid);
                            value.put("start_time", item.startTime);
                            value.put("end_time", item.endTime);
                            value.put("weekday", getWeekValueString(item));
                            db.insertOrThrow("period", null, value);
                        }
                    }
                    db.close();
                    // The switch stays locked on. Only getGlobalRight unlocks it, once the server
                    // reports custom periods again.
                    default_switch.setSlideEnable(false);
                    // With no valid items left, RuleToWorktime sends the single day-0, 0 to 1440
                    // entry, which the reload then recognises as default mode.
                    setGlobalRight();
                }
            }

            @Override
            public void close() {
                // Only the flag is cleared; neither the table nor the server is touched.
                isDefaultPeriod = false;
            }
        });

    }

    /**
     * Appends every stored row for this user as a disabled item and does not clear the list first,
     * so the caller must clear or replace mPeriodList beforehand.
     */
    private void getPeriodFromDB() {
        SQLiteDatabase db = pDB.getReadableDatabase();
        String sql = "select * from period WHERE user_id = ?";
        Cursor c = db.rawQuery(sql, new String[]{userid});
        LogUtils.i(TAG, "database count:" + c.getCount());

        if (c != null && c.moveToFirst()) {
            do {
                int startTime = c.getInt(c.getColumnIndexOrThrow("start_time"));
                int endTime = c.getInt(c.getColumnIndexOrThrow("end_time"));
                String weekday = c.getString(c.getColumnIndexOrThrow("weekday"));

                // The stored weekday string is parsed back into a list, for example "2,4" becomes
                // [2, 4].
                PeriodItem item = new PeriodItem(startTime, endTime, getWeekValueList(weekday), false);
                mPeriodList.add(item);
                LogUtils.i(TAG, "startTime:" + startTime + "  endTime:" + endTime + "   weekday:" + weekday);
            } while (c.moveToNext());
            c.close();
        }
        db.close();
        // Pushes the combined list of active and disabled rows to the adapter.
        mAdapter.setList(mPeriodList);
    }

    private void getGlobalRight() {
        // Without a user id nothing is requested and the list keeps its current contents.
        if (TextUtils.isEmpty(userid)) {
            return;
        }

        // Clearing first hides stale rows while the request runs and gives getPeriodFromDB a fresh
        // list to append to.
        mPeriodList.clear();
        if (mAdapter != null) {
            mAdapter.setList(mPeriodList);
        }

        String url = Config.SERVER_ACCESS + "account/user/get_global_right?accesstoken="
                + Config.access_token + "&userid=" + userid;


        JSONApiHelper.callJSONAPI(PeriodListActivity.this,
                JSONApiHelper.CallbackType.ForceUpdate,
                url,
                null,
                new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String content) {
                        // A null response leaves the list empty and the switch unchanged.
                        if (null != content) {
                            Gson gson = new Gson();
                            globalRightObject = gson.fromJson(content, GlobalRightObject.class);
                            // No worktime at all is treated as default mode.
                            if (globalRightObject.getWorktimeList() == null || globalRightObject.getWorktimeList().size() <= 0) {
                                if (!isDefaultPeriod) {
                                    isDefaultPeriod = true;
                                    default_switch.setState(true);
                                    default_switch.setSlideEnable(false);
                                }
                            } else {
                                // mPeriodList is replaced by a new list in which every item is
                                // valid.
                                mPeriodList = WorktimeToRule(globalRightObject.getWorktimeList());
                                // For example, a response of [{day 0, 0 to 1440}] yields one item
                                // 0 to 1440 with weekday [0]. This is the placeholder
                                // RuleToWorktime sends when no rule is active, so it is hidden and
                                // the default switch is shown on.
                                if (mPeriodList.size() == 1 && mPeriodList.get(0).startTime == 0 && mPeriodList.get(0).endTime == 1440 && mPeriodList.get(0).weekday.contains(0)) {
                                    mPeriodList.clear();

                                    if (!isDefaultPeriod) {
                                        isDefaultPeriod = true;
                                        default_switch.setState(true);
                                        default_switch.setSlideEnable(false);
                                    }
                                } else if (isDefaultPeriod) {
                                    isDefaultPeriod = false;
                                    default_switch.setState(false);
                                    default_switch.setSlideEnable(true);
                                }
                                // Disabled local rows are appended after the active ones.
                                getPeriodFromDB();
                            }
                        }
                    }
                });
    }

    /**
     * Parses the stored weekday string. Any string containing the character "0" collapses to [0];
     * otherwise "1,3,5" becomes [1, 3, 5]. A non-numeric part throws NumberFormatException.
     */
    private List<Integer> getWeekValueList(String weekString) {
        List<Integer> weekList = new ArrayList<>();
        if (weekString.contains("0")) {
            weekList.add(0);
            return weekList;
        }
        String[] temp = weekString.split(",");
        for (int i = 0; i < temp.length; i++) {
            weekList.add(Integer.parseInt(temp[i]));
        }

        return weekList;
    }

    /**
     * Inverse of getWeekValueList: [1, 3, 5] gives "1,3,5" and any list containing 0 gives "0".
     * The result is the weekday key in the local table, so insert and delete must see the list in
     * the same order; [3, 1] gives "3,1", which does not match "1,3".
     */
    private String getWeekValueString(PeriodItem currentItem) {
        if (currentItem.weekday.contains(0)) {
            return "0";
        }

        String weekvalue = "";
        for (int i = 0; i < currentItem.weekday.size(); i++) {
            if (TextUtils.isEmpty(weekvalue)) {
                weekvalue += String.valueOf(currentItem.weekday.get(i));
            } else {
                weekvalue += "," + String.valueOf(currentItem.weekday.get(i));
            }
        }
        LogUtils.i(TAG, "getWeekValueString:" + weekvalue);
        return weekvalue;
    }

    /**
     * Posts all currently valid items of mPeriodList as the user's worktime and reloads from the
     * server when the reply has ret 0.
     */
    private void setGlobalRight() {
        String baseUrl = Config.SERVER_ACCESS + "account/user/set_global_right";
        String postUrl = getJson(userid, mPeriodList, new ArrayList<GlobalRightObject.WorktimeItem>());
        // An empty user id or a JSON error gives null, and then nothing is sent.
        if (TextUtils.isEmpty(postUrl)) return;

        try {
            AsyncHttpClient mClient = new AsyncHttpClient();
            // Building the StringEntity is what can raise UnsupportedEncodingException.
            HttpEntity entity = new StringEntity(postUrl, "UTF-8");

            // The JSON body is sent with content type "text/html".
            mClient.post(PeriodListActivity.this, baseUrl, entity, "text/html", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    LogUtils.d(TAG, "post:\n" + content);
                    if (null != content) {
                        try {
                            JSONObject json = new JSONObject(content);
                            int ret = json.getInt("ret");
                            // Any other ret value or an unparseable reply skips the reload, so the
                            // list keeps its local state.
                            if (ret == 0) {
                                getGlobalRight();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    super.onSuccess(content);
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the request body {accesstoken, userid, worktime: [{days, totaltime, workperiod:
     * [{starttime, endtime}]}]} from the valid rules. It returns null for an empty user id or a
     * JSON error.
     */
    public static String getJson(String userid, List<PeriodItem> tempRuleList, List<GlobalRightObject.WorktimeItem> tempWorktimeList) {
        if (TextUtils.isEmpty(userid)) return null;
        List<GlobalRightObject.WorktimeItem> worktimeList = RuleToWorktime(tempRuleList, tempWorktimeList);
        JSONObject param = new JSONObject();
        try {
            param.put("accesstoken", Config.access_token);
            param.put("userid", userid);

            JSONArray worktimeArray = new JSONArray();
            for (GlobalRightObject.WorktimeItem item : worktimeList) {
                // There is one array entry per day, holding every period of that day.
                JSONObject worktimeArrayItem = getWorktimeArrayItem(item.getDay(), item.getWorkperiodList());
                worktimeArray.put(worktimeArrayItem);
            }
            param.put("worktime", worktimeArray);

            String postUrl = param.toString();
            LogUtils.i(TAG, "postUrl:\n" + param.toString());
            return postUrl;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * totaltime is always 1440, the number of minutes in a day.
     */
    private static JSONObject getWorktimeArrayItem(int day, List<GlobalRightObject.WorkperiodItem> workperiodList) throws JSONException {
        JSONObject worktimeArrayItem = new JSONObject();
        worktimeArrayItem.put("days", day);
        worktimeArrayItem.put("totaltime", 1440);

        JSONArray workperiodArray = getPeriodArray(workperiodList);
        worktimeArrayItem.put("workperiod", workperiodArray);
        return worktimeArrayItem;
    }

    private static JSONArray getPeriodArray(List<GlobalRightObject.WorkperiodItem> workperiodList) throws JSONException {
        JSONArray workperiodArray = new JSONArray();
        for (GlobalRightObject.WorkperiodItem workperiodItem : workperiodList) {
            JSONObject workperioArrayItem = new JSONObject();
            workperioArrayItem.put("starttime", workperiodItem.getStart_time());
            workperioArrayItem.put("endtime", workperiodItem.getEnd_time());
            workperiodArray.put(workperioArrayItem);
        }
        return workperiodArray;
    }

    /**
     * Expands grouped rules into per-day entries. For example, valid rules 480 to 720 on days [1,
     * 2] and 780 to 1080 on day [1] give day 1: [480 to 720, 780 to 1080] and day 2: [480 to 720].
     * Entries are added to the list passed in, which is then returned.
     */
    private static List<GlobalRightObject.WorktimeItem> RuleToWorktime(List<PeriodItem> tempRuleList, List<GlobalRightObject.WorktimeItem> worktimeList) {
        if (worktimeList == null) {
            worktimeList = new ArrayList<>();
        }

        for (PeriodItem ruleItem : tempRuleList) {

            LogUtils.i(TAG, "RuleToWorktime,ruleItem info1:" + ruleItem.startTime + "  " + ruleItem.endTime + "  " + ruleItem.weekday + "  " + ruleItem.getValid());
            // Disabled rules are not sent; they exist only in the local table.
            if (!ruleItem.getValid()) {
                continue;
            }

            LogUtils.i(TAG, "RuleToWorktime,ruleItem info2:" + ruleItem.startTime + "  " + ruleItem.endTime + "  " + ruleItem.weekday + "  " + ruleItem.getValid());
            for (int i = 0; i < ruleItem.weekday.size(); i++) {

                boolean added = false;
                // A new WorkperiodItem is created for each day, so no two days share one instance.
                GlobalRightObject.WorkperiodItem workperiodItem = new GlobalRightObject.WorkperiodItem();
                workperiodItem.setStart_time(ruleItem.startTime);
                workperiodItem.setEnd_time(ruleItem.endTime);
                for (GlobalRightObject.WorktimeItem worktimeItem : worktimeList) {
                    if (ruleItem.weekday.get(i) != worktimeItem.getDay()) {
                        continue;
                    }
                    if (!added) {
                        if (worktimeItem.getWorkperiodList() == null) {
                            worktimeItem.setWorkperiodList(new ArrayList<GlobalRightObject.WorkperiodItem>());
                        }
                        // Duplicate detection relies on WorkperiodItem's equals, because contains
                        // uses it.
                        if (!worktimeItem.getWorkperiodList().contains(workperiodItem)) {
                            worktimeItem.getWorkperiodList().add(workperiodItem);
                        }
                        added = true;
                        // Only the first entry for a matching day receives the period.
                        break;
                    }
                }

                // No entry exists yet for this day, so a new one is created holding just this
                // period.
                if (!added) {
                    GlobalRightObject.WorktimeItem tempWorktimeItem = new GlobalRightObject.WorktimeItem();
                    tempWorktimeItem.setDay(ruleItem.weekday.get(i));
                    tempWorktimeItem.setWorkperiodList(new ArrayList<GlobalRightObject.WorkperiodItem>());
                    tempWorktimeItem.getWorkperiodList().add(workperiodItem);
                    worktimeList.add(tempWorktimeItem);
                }
            }

        }

        // When no rule is valid, the single all-day entry on day 0 (0 to 1440) is sent instead,
        // which getGlobalRight treats as default mode.
        if (worktimeList.size() == 0) {
            GlobalRightObject.WorkperiodItem defaultWorkperiodItem = new GlobalRightObject.WorkperiodItem();
            defaultWorkperiodItem.setStart_time(0);
            defaultWorkperiodItem.setEnd_time(1440);

            GlobalRightObject.WorktimeItem tempWorktimeItem = new GlobalRightObject.WorktimeItem();
            tempWorktimeItem.setDay(0);
            tempWorktimeItem.setWorkperiodList(new ArrayList<GlobalRightObject.WorkperiodItem>());
            tempWorktimeItem.getWorkperiodList().add(defaultWorkperiodItem);
            worktimeList.add(tempWorktimeItem);
        }

        return worktimeList;
    }

    /**
     * Groups per-day entries by identical start and end. For example, day 1: [480 to 720] and day
     * 2: [480 to 720, 780 to 1080] give 480 to 720 on [1, 2] and 780 to 1080 on [2]. Items appear
     * in first-seen order and are all valid. A period already on a day is not added twice.
     */
    public static List<PeriodItem> WorktimeToRule(List<GlobalRightObject.WorktimeItem> worktimeList) {
        List<PeriodItem> tempList = new ArrayList<>();
        for (GlobalRightObject.WorktimeItem worktimeListItem : worktimeList) {
            for (GlobalRightObject.WorkperiodItem WorkperiodListItem : worktimeListItem.getWorkperiodList()) {
                boolean isAdd = false;
                for (PeriodItem periodItem : tempList) {
                    // Once a match has taken the day, the rest of the list is skipped.
                    if (isAdd)
                        break;

                    if (periodItem.startTime != WorkperiodListItem.getStart_time() || periodItem.endTime != WorkperiodListItem.getEnd_time())
                        continue;

                    if (!periodItem.weekday.contains(worktimeListItem.getDay())) {
                        periodItem.weekday.add(worktimeListItem.getDay());
                    }
                    isAdd = true;

                }

                if (!isAdd) {
                    PeriodItem item = new PeriodItem(WorkperiodListItem.getStart_time(), WorkperiodListItem.getEnd_time(), new ArrayList<Integer>(), true);
                    item.weekday.add(worktimeListItem.getDay());
                    tempList.add(item);
                }
            }
        }
        return tempList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a row only closes the first swiped-open row and opens nothing.
        List<Integer> openList = mAdapter.getOpenItems();
        if (openList != null && openList.size() > 0) {
            int openItem = openList.get(0);
            // A position of -1 is skipped.
            if (openItem != -1) {
                mAdapter.closeItem(openItem, true);
            }
        }
    }

    class PeriodAdapter extends ArraySwipeAdapter<PeriodItem> {


        public PeriodAdapter(Context context, List<PeriodItem> objects) {
            super(context, 0, objects);
        }

        /**
         * Replaces the adapter's contents with the given list and redraws the rows.
         */
        public void setList(List<PeriodItem> objects) {
            clear();
            addAll(objects);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // This is recorded before convertView is reassigned, so the swipe manager below knows
            // whether to initialize the row or update it.
            boolean convertViewIsNull = convertView == null;
            MyView myView;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_rulelist, parent, false);
                myView = new MyView();
                myView.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe);
                myView.swipeLayout.setSwipeEnabled(true);
                myView.slideSwitch = (SlideSwitch) convertView.findViewById(R.id.slide_switch);
                myView.slideSwitch.setNeedCallbackWhenChangeStatus(false);
                myView.time = (TextView) convertView.findViewById(R.id.time);
                myView.des = (TextView) convertView.findViewById(R.id.describe);
                // The holder itself handles the delete button, so the data and position fields set
                // on each bind decide which item a tap removes.
                convertView.findViewById(R.id.listview_sure_delete).setOnClickListener(myView);
                convertView.setTag(myView);
            } else {
                myView = (MyView) convertView.getTag();
            }

            final PeriodItem currentItem = getItem(position);
            myView.swipeLayout.setVisibility(View.VISIBLE);
            myView.data = currentItem;

            myView.position = position;
            String timeText = TimeHelper.getHourandMinuteFromMinute(currentItem.startTime) + "--" + TimeHelper.getHourandMinuteFromMinute(currentItem.endTime);
            myView.time.setText(timeText);
            String weekString = "";
            for (int i = 0; i < currentItem.weekday.size(); i++) {
                // Day 0 means all days, so the label becomes "全部" (all) and any remaining days are
                // ignored.
                if (currentItem.weekday.get(i) == 0) {
                    weekString = "全部";
                    break;
                }
                // The day number indexes weekDays directly, and each label is followed by a space.
                weekString += weekDays[currentItem.weekday.get(i)] + " ";
            }
            myView.des.setText(weekString);
            myView.slideSwitch.setState(currentItem.getValid());

            // A new listener is attached on every bind, capturing this row's item and position.
            myView.slideSwitch.setSlideListener(new SlideSwitch.SlideListener() {
                @Override
                public void open() {
                    LogUtils.i(TAG, "slideSwitch open");
                    // The item is already active, so nothing is done.
                    if (currentItem.getValid()) {
                        return;
                    }
                    // This uses position in mPeriodList, which relies on the adapter order
                    // matching the list.
                    mPeriodList.get(position).setValid(true);
                    SQLiteDatabase db = pDB.getWritableDatabase();
                    // Start and end are joined into the SQL as numbers, while user id and weekday
                    // are bound as arguments. The weekday must equal the string written when the
                    // row was disabled.
                    String where = "user_id = ? and start_time = " + currentItem.startTime + " AND end_time = " + currentItem.endTime + " AND weekday = ?";
                    db.beginTransaction();
                    try {
                        db.delete("period", where, new String[]{userid, getWeekValueString(currentItem)});
                        db.setTransactionSuccessful();
                    } catch (SQLiteException e) {
                        e.printStackTrace();
                    } finally {
                        db.endTransaction();
                    }
                    // The item is now valid, so the post puts it back on the server.
                    setGlobalRight();
                }

                @Override
                public void close() {
                    LogUtils.i(TAG, "slideSwitch close");
                    // The item is already disabled, so nothing is done.
                    if (!currentItem.getValid()) {
                        return;
                    }
                    mPeriodList.get(position).setValid(false);
                    SQLiteDatabase db = pDB.getWritableDatabase();
                    ContentValues value = new ContentValues();
                    value.put("user_id", userid);
                    value.put("start_time", currentItem.startTime);
                    value.put("end_time", currentItem.endTime);
                    value.put("weekday", getWeekValueString(currentItem));
                    db.beginTransaction();
                    try {
                        // The disabled period is kept locally because RuleToWorktime leaves
                        // invalid items out of the post.
                        db.insertOrThrow("period", null, value);
                        db.setTransactionSuccessful();
                    } catch (SQLiteException e) {
                        e.printStackTrace();
                    } finally {
                        db.endTransaction();
                    }

                    db.close();
                    // The post drops the now-disabled period from the server's worktime.
                    setGlobalRight();
                }
            });

            // The swipe manager is told whether this is a new row or a recycled one, so each
            // position keeps its own open or closed state.
            if (convertViewIsNull) {
                mItemManger.initialize(convertView, position);
            } else {
                mItemManger.updateConvertView(convertView, position);
            }
            return convertView;
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            return R.id.swipe;
        }

        /**
         * Row holder that also handles the delete button; data and position point to the item
         * currently bound to this row.
         */
        class MyView implements View.OnClickListener {
            TextView time;
            TextView des;
            SlideSwitch slideSwitch;
            SwipeLayout swipeLayout;
            PeriodItem data;
            int position;

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.listview_sure_delete) {

                    // The row is animated first, and the item is removed only when the animation
                    // ends.
                    LayoutSizeAnimation anim = new LayoutSizeAnimation(swipeLayout, -1, 0);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            swipeLayout.setVisibility(View.GONE);
                            anim.resumeSize();
                            // The item is removed from both the adapter and mPeriodList so
                            // positions stay aligned for the row switch callbacks.
                            mAdapter.remove(data);
                            mPeriodList.remove(data);

                            // A valid item lives only on the server, so posting the remaining
                            // rules removes it. A disabled item lives only in the local table, so
                            // its row is deleted and the list is reloaded.
                            if (data.getValid()) {
                                setGlobalRight();
                            } else {
                                SQLiteDatabase db = pDB.getWritableDatabase();
                                String where = "user_id = ? and start_time = " + data.startTime + " and end_time = " + data.endTime + " and weekday = ?";
                                db.delete("period", where, new String[]{userid, getWeekValueString(data)});
                                db.close();

                                getGlobalRight();
                            }
                        }
                    });         //给该layout动画加入监听,在这里删除对应的Item
                    anim.setDuration(50);                                           //设置动画的播放时长
                    // The swipe is closed without animation before the removal animation starts.
                    closeItem(position, false);
                    swipeLayout.startAnimation(anim);                               //启动动画
                }
            }
        }

    }

    public static class PeriodItem implements Serializable {
        /**
         * Start and end are minutes from midnight; 0 to 1440 covers the whole day.
         */
        int startTime;
        int endTime;

        //0 表示全部
        List<Integer> weekday;
        /**
         * True for an active period sent to the server; false for a disabled period kept only in
         * the local table.
         */
        boolean isValid;

        public PeriodItem(int startTime, int endTime, List<Integer> weekday, boolean valid) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.weekday = weekday;
            isValid = valid;
        }

        public void setValid(boolean valid) {
            isValid = valid;
        }

        public boolean getValid() {
            return isValid;
        }
    }

}
