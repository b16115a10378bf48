/*
 * Builds the settings screen as a list of fixed rows backed by the `SharedPreferences` file named
 * "set". Each `SetItemInfo` row has a display type and an id. `SetAdapter` inflates a layout per
 * type and, for each row, calls back into `showInfo` for its right-hand text. It calls `clickitem`
 * when the row is tapped, or `initButton` and `changeButtonset` when the row holds a switch.
 * Choice rows open a bottom wheel dialog, which writes the chosen index back to preferences and
 * refreshes the list. `onResume` reads the update table to decide whether the version row shows a
 * red dot.
 */
package com.melsadex.join.homed.mobile.ningxia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.database.UpdateInfo;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.mobile.ningxia.account.ChangeInfoActivity;
import com.melsadex.join.homed.mobile.ningxia.account.ComplainChannelActivity;
import com.melsadex.join.homed.mobile.ningxia.base.ContainerActivity;
import com.melsadex.join.homed.mobile.ningxia.set.LegalDocFragment;
import com.melsadex.join.homed.mobile.ningxia.set.SecretFragment;
import com.melsadex.join.homed.mobile.ningxia.utils.IntentUtils;
import com.melsadex.join.homed.mobile.ningxia.widget.SlideSwitch;
import com.melsadex.join.homed.widget.WheelView;

import java.util.Arrays;

public class SetFragment extends BaseFragment {
    public static String TAG = SetFragment.class.getSimpleName();

    /**
     * Wheel choices for the remind settings. The stored preference is an index into this array, so
     * it must stay 0 or 1.
     */
    private static final String[] REMINDS = {"提醒一次", "每次提醒"};

    /**
     * Row ids, matched in `showInfo`, `clickitem`, `initButton` and `changeButtonset`. Some ids
     * have handlers but no row in `initItems`.
     */
    public static final int ID_BUSINESSPASS = 101;
    public static final int ID_JUMPSTART = 102;
    public static final int ID_NONWIFIREMIND = 103;
    public static final int ID_PUSHMESSAGE = 104;
    public static final int ID_NONWIFIDOWN = 105;
    public static final int ID_REMINDTIMES = 106;

    public static final int ID_UPDATE = 108;
    public static final int ID_SERVICEAGREE = 109;
    public static final int ID_FEEDBACK = 110;
    public static final int ID_HELPUSE = 111;
    public static final int ID_ABOUT = 112;
    public static final int ID_DEVELOPER = 117;

	public static final int ID_COMPLAIN = 118;

    public static final int ID_PRIVACY = 119;
    public static final int ID_LEGALDOC = 120;


    private ImageView back;
    private TextView title;
    public ListView mListView;
    private SetAdapter mAdapter;
    private Context mContext;
    /**
     * Built once per fragment by `initItems`. `onResume` indexes it directly, so row order
     * matters.
     */
    private SetItemInfo[] items;

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;


    public static SetFragment createFragment(Context context) {
        SetFragment fragment = new SetFragment(context);
        return fragment;
    }

    /**
     * Sets up preferences, the editor and the rows at construction time, so `onCreate` skips doing
     * it again.
     */
    public SetFragment(Context context) {
        mContext = context;
        preferences = mContext.getSharedPreferences("set", Context.MODE_PRIVATE);
        editor = preferences.edit();
        initItems();
    }

    public SetFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only happens with the no-argument constructor. Preferences and rows are set up from the
        // activity here, before `onCreateView` reads `items`.
        if (mContext == null) {
            mContext = getActivity();
            preferences = mContext.getSharedPreferences("set", Context.MODE_PRIVATE);
            editor = preferences.edit();
            initItems();
        }
    }

    /**
     * The rows in display order. `TYPE_NONE` rows carry id 0 and draw a spacer layout. A non-empty
     * third field shows the arrow icon. The "关于" row appends the app name, so `mContext` must
     * already be set.
     */
    private void initItems(){
        items = new SetItemInfo[]{
                new SetItemInfo("非wifi模式播放提醒", "每次提醒", "丨", SetItemInfo.TYPE_ITEM1, ID_NONWIFIREMIND),
                new SetItemInfo("", "", "", SetItemInfo.TYPE_NONE, 0),
                new SetItemInfo("推送消息通知", "", "", SetItemInfo.TYPE_ITEM2, ID_PUSHMESSAGE),
                new SetItemInfo("", "", "", SetItemInfo.TYPE_NONE, 0),
                new SetItemInfo("允许在非wifi模式下缓存", "", "", SetItemInfo.TYPE_ITEM2, ID_NONWIFIDOWN),
                new SetItemInfo("", "", "", SetItemInfo.TYPE_NONE, 0),
                new SetItemInfo("当前版本", "2.0", "丨", SetItemInfo.TYPE_ITEM1, ID_UPDATE),
               new SetItemInfo("隐私", "", "丨", SetItemInfo.TYPE_ITEM1, ID_PRIVACY),
                new SetItemInfo("法律文件", "", "丨", SetItemInfo.TYPE_ITEM1, ID_LEGALDOC),
                new SetItemInfo("意见反馈", "", "丨", SetItemInfo.TYPE_ITEM1, ID_FEEDBACK),
                new SetItemInfo("投诉通道", "", "丨", SetItemInfo.TYPE_ITEM1, ID_COMPLAIN),

                new SetItemInfo("使用帮助", "", "丨", SetItemInfo.TYPE_ITEM1, ID_HELPUSE),
                new SetItemInfo("关于" + mContext.getResources().getString(R.string.app_name), "", "丨", SetItemInfo.TYPE_ITEM1, ID_ABOUT),
                new SetItemInfo("", "", "", SetItemInfo.TYPE_NONE, 0),
                new SetItemInfo("开发人员选项", "", "丨", SetItemInfo.TYPE_ITEM1, ID_DEVELOPER)
        };
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set, container, false);
        initView(view);
        // The adapter is created here, so `mAdapter` is still null until the first view is built.
        // `onResume` checks for that case.
        mListView.setAdapter(mAdapter = new SetAdapter());
        return view;
    }

    void initView(View v){
        back = (ImageView) v.findViewById(R.id.title_back);
        title = (TextView) v.findViewById(R.id.title_text);
        title.setText("设置");
        mListView = (ListView) v.findViewById(R.id.set_list);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onResume() {
        // Looks up the update record for the version row. A `show_dot` value of 1 turns the dot
        // on, and any other value or a missing record turns it off.
        UpdateInfo info = dbHelper.getInstance(getActivity()).getUpdateDataByName(dbHelper.UpdateType.UpdateVersion, "null");
        // `items[6]` is the "当前版本" row (`ID_UPDATE`). If rows are inserted or removed before it,
        // this index must change too.
        if(info != null && info.getShow_dot()  == 1)
            items[6].setShowDot(true);
        else
            items[6].setShowDot(false);
        if(mAdapter != null)
            mAdapter.notifyDataSetChanged();
        super.onResume();
    }

    /**
     * One immutable settings row. Only `showDot` changes after construction, through `onResume`.
     */
    public static class SetItemInfo{
        private final String text;
        private final String info;
        private final String right;
        private final int type;
        private final int id;
        private boolean showDot = false;

        public SetItemInfo(String text,String info,String right,int type,int id){
            this.text = text;
            this.info = info;
            this.right = right;
            this.type = type;
            this.id = id;

        }

        public String getText(){
            return text;
        }

        public String getInfo(){
            return info;
        }

        public int getId(){
            return id;
        }

        public String getRight(){
            return right;
        }

        public int getType(){
            return type;
        }

        /**
         * Selects the row layout in `SetAdapter.getView`. `TYPE_NONE` is a spacer, `TYPE_ITEM1` is
         * a text row with info and an arrow, and `TYPE_ITEM2` is a row with a slide switch.
         */
        public static final int TYPE_NONE = 0;
        public static final int TYPE_ITEM1 = 1;
        public static final int TYPE_ITEM2 = 2;

        public void setShowDot(boolean b){
            showDot = b;
        }
        public boolean getShowDot(){
            return showDot;
        }

    }



    /**
     * Overwrites the row's info text from live data. Ids with no case keep the static info from
     * `initItems`.
     */
    public void showInfo(int id , TextView tv){
        switch(id){
            case ID_REMINDTIMES:
                // The default of 1 selects "每次提醒". An out-of-range stored value would overflow
                // `REMINDS`.
                int times = preferences.getInt("remindtimes", 1);
                tv.setText(REMINDS[times]);
                break;
            case ID_NONWIFIREMIND:
                int remind = preferences.getInt("nonwifiremind", 1);
                tv.setText(REMINDS[remind]);
                break;
            case ID_UPDATE:
                try {
                    // Replaces the static "2.0" with the installed package's `versionName`. If the
                    // package lookup fails, the static text stays.
                    tv.setText("当前版本:v" + mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Handles taps on `TYPE_ITEM1` rows. Most open `ChangeInfoActivity`, with an int "type" extra
     * that picks the page, for example 9 for about and 7 for feedback. Privacy and legal documents
     * open inside `ContainerActivity`. The remind rows open the wheel dialog at their stored
     * index.
     */
    public void clickitem(int id){
        switch(id){
            case ID_BUSINESSPASS://业务密码
                Intent intent0 = new Intent(getActivity(), ChangeInfoActivity.class);
                intent0.putExtra("type", 3);
                startActivity(intent0);
                break;

            case ID_UPDATE://更新
                Intent intent2 = new Intent(getActivity(), UpdateActivity.class);
                startActivity(intent2);
                break;
            // Tapping this id does nothing.
            case ID_SERVICEAGREE:
                break;
            case ID_ABOUT://关于
                Intent intentx0 = new Intent(getActivity(), ChangeInfoActivity.class);
                intentx0.putExtra("type", 9);
                startActivity(intentx0);
                break;
            case ID_HELPUSE://使用帮助
                Intent intentx1 = new Intent(getActivity(), ChangeInfoActivity.class);
                intentx1.putExtra("type", 8);
                startActivity(intentx1);
                break;
            case ID_FEEDBACK://意见反馈
                Intent intentx2 = new Intent(getActivity(), ChangeInfoActivity.class);
                intentx2.putExtra("type", 7);
                startActivity(intentx2);
                break;

            case ID_COMPLAIN://投诉通道
                IntentUtils.startActivity(getActivity(), ComplainChannelActivity.class);
                break;

            case ID_DEVELOPER:
                Intent intentx = new Intent(getActivity(), ChangeInfoActivity.class);
                intentx.putExtra("type", 13);
                startActivity(intentx);
                break;
            case ID_REMINDTIMES:
                int times = preferences.getInt("remindtimes", 1);
                showDialog("remindtimes", REMINDS, times);
                break;
            case ID_NONWIFIREMIND:
                int remind = preferences.getInt("nonwifiremind", 1);
                showDialog("nonwifiremind", REMINDS, remind);
                break;
            case ID_PRIVACY:
                ContainerActivity.showFragment(getActivity(), SecretFragment.class.getName(), null);
                break;
            case ID_LEGALDOC:
                ContainerActivity.showFragment(getActivity(), LegalDocFragment.class.getName(), null);
                break;
        }
    }

    /**
     * Sets a switch row from its stored flag. Push messages default to on, and the other flags
     * default to off.
     */
    public void initButton(int id, SlideSwitch button){
        Boolean isset = false;
        switch(id){
            case ID_JUMPSTART:
                isset = preferences.getBoolean("jumpstart", false);
                break;
            case ID_NONWIFIDOWN:
                isset = preferences.getBoolean("nonwifidown", false);
                // Passes the stored cache flag to the adapter, which then hides the
                // `ID_REMINDTIMES` row when caching is off. `mAdapter` is set before any row is
                // drawn, so it is not null here.
                mAdapter.setHide(!isset);
                break;
            case ID_PUSHMESSAGE:
                isset = preferences.getBoolean("pushmessage", true);
                break;
        }
        button.setState(isset);
    }

    /**
     * Saves a switch change under the key that matches the row id.
     */
    public void changeButtonset(int id,Boolean isChecked){
        switch(id) {
            case ID_JUMPSTART:
                editor.putBoolean("jumpstart", isChecked);
                break;
            case ID_NONWIFIDOWN:
                editor.putBoolean("nonwifidown", isChecked);
                break;
            case ID_PUSHMESSAGE:
                editor.putBoolean("pushmessage", isChecked);
                break;
        }
        // Runs for every id, so an id with no case commits no change.
        editor.commit();
    }

    /**
     * Shows a full-width dialog at the bottom of the screen with a wheel preset to `seletion`. On
     * OK it stores the chosen index under `key`, or a mapped value for "serverVersion". It then
     * refreshes the list so `showInfo` shows the new choice.
     */
    private void showDialog(final String key,String[] values,int seletion){
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_mycenter);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        TextView ok = (TextView) window.findViewById(R.id.dialog_ok);
        TextView cancel = (TextView) window.findViewById(R.id.dialog_cancel);
        final WheelView wheelView = (WheelView) window.findViewById(R.id.wheel_view);
        wheelView.setItems(Arrays.asList(values));
        wheelView.setSeletion(seletion);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if(key.equals("serverVersion")){
                    // The wheel index maps to a stored number: index 0 saves 35, and any other
                    // index saves 33. `Config` then reloads the preferences.
                    editor.putInt("serverVersion", wheelView.getSeletedIndex() == 0?35:33);
                    editor.commit();
                    mAdapter.notifyDataSetChanged();
                    Config.initSetPreferences(SetFragment.this.getActivity());
                }else {
                    editor.putInt(key, wheelView.getSeletedIndex());
                    // Choosing "每次提醒" (index 1) for the non-wifi reminder also resets `isRemind`
                    // to false.
                    if(key.equals("nonwifiremind") && wheelView.getSeletedIndex() == 1){
                        editor.putBoolean("isRemind", false).commit();
                    }
                    editor.commit();
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

    }

    /**
     * Draws rows from the outer `items` array. Every call inflates a new view and ignores
     * `convertView`, so rows of different types never reuse a mismatched layout.
     */
    private class SetAdapter extends BaseAdapter{

        /**
         * True when caching on non-wifi is off. The only effect is collapsing any row whose id is
         * `ID_REMINDTIMES`.
         */
        private Boolean hide = false;

        @Override
        public int getCount() {
            return items.length;
        }

        public void setHide(Boolean bool){
            hide = bool;
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return items[position].getId();
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            switch(items[position].getType()){
                case SetItemInfo.TYPE_NONE:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_find1,parent,false);
                    break;
                case SetItemInfo.TYPE_ITEM1:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_set_item1,parent,false);
                    TextView head = (TextView) convertView.findViewById(R.id.setitem_title);
                    TextView info = (TextView) convertView.findViewById(R.id.setitem_info);
                    ImageView right = (ImageView) convertView.findViewById(R.id.setitem_more);
                    TextView dot = (TextView) convertView.findViewById(R.id.dot);

                    head.setText(items[position].getText());
                    info.setText(items[position].getInfo());
                    // The arrow is hidden, not removed, when the row has no right marker, so the
                    // row's width stays the same.
                    if(TextUtils.isEmpty(items[position].getRight()))
                        right.setVisibility(View.INVISIBLE);
                    else
                        right.setVisibility(View.VISIBLE);
                    // Called after the static info is set, so live values such as the package
                    // version replace it.
                    showInfo(items[position].getId(), info);

                    if(items[position].getShowDot())
                        dot.setVisibility(View.VISIBLE);
                    else
                        dot.setVisibility(View.INVISIBLE);

                    // Uses `GONE` rather than hiding, so the row's space collapses.
                    if(hide && items[position].getId() == ID_REMINDTIMES)
                        convertView.setVisibility(View.GONE);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickitem(items[position].getId());
                        }
                    });
                    break;
                case SetItemInfo.TYPE_ITEM2:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_set_item2,parent,false);
                    TextView head2 = (TextView) convertView.findViewById(R.id.setitem_title);
                    head2.setText(items[position].getText());
                    SlideSwitch ssSlideSwitch = (SlideSwitch) convertView.findViewById(R.id.set_button);
                    // Reads the stored flag before the listener is attached.
                    initButton(items[position].getId(),ssSlideSwitch);
                    ssSlideSwitch.setSlideListener(new SlideSwitch.SlideListener() {
                        @Override
                        public void open() {
                            changeButtonset(items[position].getId(), true);
                            // Switching caching on or off also shows or hides the remind-times row
                            // by redrawing the list.
                            if(items[position].getId() == ID_NONWIFIDOWN)
                                setHide(false);
                        }

                        @Override
                        public void close() {
                            changeButtonset(items[position].getId(), false);
                            if(items[position].getId() == ID_NONWIFIDOWN)
                                setHide(true);
                        }
                    });
                    break;
            }
            return convertView;
        }
    }


}
