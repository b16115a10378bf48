/*
 * Shows the prices passed in through the intent either as a single-purchase item or as a list of
 * monthly packages, with two tabs choosing between them. The tab whose view is selected decides
 * how showData filters the PriceInfoObject's target list into mPackageList, and whether showSingle
 * or showPackage draws it. showData runs on every resume and every tab change, so each of these
 * rebuilds the list and drops the user's choices. In package mode, selectedMap and
 * selectedMonthMap, keyed by target id, hold each row's checked state and month count. The
 * adapter's click handlers edit these maps and call updatePrice, which recomputes the total and
 * enables the confirm button.
 */
package com.melsadex.join.homed.mobile.ningxia.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.widget.ArrayAdapter;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.PriceInfoObject;
import com.melsadex.join.homed.mobile.ningxia.BaseActivity;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.account.LoginActivity;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeeListActivity extends BaseActivity {
    private static final String TAG = "FeeListActivity";
    
    /**
     * Tab headers, labels and buttons are bound once in initUI; the show methods and listeners
     * read them, so they rely on initUI having run from onCreate.
     */
    private TextView tv_single, tv_package, tv_nodata, tv_name, tv_more;
    private TextView tv_package_price, tv_package_sure, tv_pay;
    private View linear_login, linear_single, linear_pay;
    private ListView mListView;
    
    /**
     * Targets matching the current tab's filter, replaced by a fresh list on every showData call;
     * single mode shows only its first entry, package mode backs the adapter with it.
     */
    private List<PriceInfoObject.PriceTargetItem> mPackageList;
    
    /**
     * Intent extra key under which callers put the serialized PriceInfoObject read in onCreate.
     */
    public final static String PAY_RESPONSE = "pay_response";
    
    private String video_id;
    
    private PriceInfoObject mResponse;
    
    /**
     * Per target id, whether the package row is checked; showPackage and resetMap fill it with
     * false for every listed target, and getView, updatePrice and the confirm handler read it.
     */
    private Map<String, Boolean> selectedMap = new HashMap<String, Boolean>();
    /**
     * Per target id, the number of months ordered; it is reset to 1 on each rebuild and held
     * between 1 and 12 by enabling and disabling the adapter's minus and add buttons.
     */
    private Map<String, Integer> selectedMonthMap = new HashMap<String, Integer>(); 
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_list);
        
        // Either extra may be absent; a null mResponse sends showData straight to the no-data
        // view.
        video_id = this.getIntent().getStringExtra("vodid");
        mResponse = (PriceInfoObject)this.getIntent().getSerializableExtra(PAY_RESPONSE);
        
        initUI();
    }
    
    /**
     * Binds the views and picks the starting tab: the single tab if any target has order_type 1,
     * otherwise the package tab. For example, targets with order types 0, 0, 1 start on single.
     */
    private void initUI(){
        ImageView back = (ImageView)findViewById(R.id.title_back);
        TextView title = (TextView)findViewById(R.id.title_text);
        title.setText("付费");
        
        TextView tv = (TextView)findViewById(R.id.title_right);
        tv.setVisibility(View.VISIBLE);
        tv.setText("消费记录");
        
        tv_single = (TextView)findViewById(R.id.fee_single);
        tv_package = (TextView)findViewById(R.id.fee_package);
        
        tv_single.setOnClickListener(listenner);
        tv_package.setOnClickListener(listenner);
        
        tv_nodata = (TextView)findViewById(R.id.nodata);
        
        linear_login = findViewById(R.id.linear_login);
        linear_single = findViewById(R.id.linear_single);
        linear_pay = findViewById(R.id.package_pay);
        mListView = (ListView)findViewById(R.id.listview);
        
        tv_package_price = (TextView)findViewById(R.id.package_pay_price);
        tv_package_sure = (TextView)findViewById(R.id.package_pay_sure);
        tv_name = (TextView)findViewById(R.id.name);
        tv_more = (TextView)findViewById(R.id.more);
        
        Icon.applyTypeface((TextView)findViewById(R.id.login_icon));
        
        tv_pay = (TextView)findViewById(R.id.pay);
        
        boolean isSingle = false;
        if(mResponse != null && mResponse.getTarget_list() != null){
            for(PriceInfoObject.PriceTargetItem item : mResponse.getTarget_list()){
                if(item.getOrder_type() == 1){
                    isSingle = true;
                    break;
                }
            }
        }
        
        // The selected tab is drawn with no background and the other on white; the selected flag
        // itself is what showData reads to pick its filter.
        if(isSingle){
            tv_single.setSelected(true);
            tv_single.setBackgroundResource(0);
            tv_package.setSelected(false);
            tv_package.setBackgroundColor(getResources().getColor(R.color.white));
        }else{
            tv_single.setSelected(false);
            tv_single.setBackgroundColor(getResources().getColor(R.color.white));
            tv_package.setSelected(true);
            tv_package.setBackgroundResource(0);
        }
        
        back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        
        TextView login_btn = (TextView)findViewById(R.id.login_login);
        login_btn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FeeListActivity.this,LoginActivity.class);
                startActivity(intent);
            }
            
        });
        
        // Pay button of the single view; it refuses to act when the single filter found no target.
        tv_pay.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(mPackageList == null || mPackageList.size() == 0){
                    Toast.makeText(FeeListActivity.this, "选取套餐失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                
            }
            
        });
        
        // Confirm button of the package view: it takes the first row, in list order, whose
        // selectedMap entry is true; because a checkbox click clears every other row, at most one
        // row is checked.
        tv_package_sure.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                PriceInfoObject.PriceTargetItem item = null;
                if(mPackageList == null || mPackageList.size() == 0){
                    Toast.makeText(FeeListActivity.this, "选取套餐失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                
                for(PriceInfoObject.PriceTargetItem item2 : mPackageList){
                    if(selectedMap.get(item2.getTarget_id())){
                        item = item2;
                        break;
                    }
                }
                
                // Reached when no row is checked, for example right after showPackage has reset
                // every entry to false.
                if(item == null){
                    Toast.makeText(FeeListActivity.this, "选取套餐失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                
                
            }
            
        });
        
        TextView right_tv = (TextView)findViewById(R.id.title_right);
        right_tv.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
            }
            
        });
    }
    
    @Override
    protected void onResume() {
        // The login banner follows Config.islogin, with zero or below showing it, so returning
        // from LoginActivity updates it here.
        if(Config.islogin <= 0){
            linear_login.setVisibility(View.VISIBLE);
        }else{
            linear_login.setVisibility(View.GONE);
        }
        
        // Runs on every resume, so coming back from another screen rebuilds mPackageList and
        // clears any checked package and month counts.
        showData();
        super.onResume();
    }
    
    /**
     * Shared tab listener: a click on the tab already selected does nothing. Otherwise it swaps
     * the selected flags and backgrounds before calling showData, because showData reads
     * tv_single's selected flag to choose its filter.
     */
    View.OnClickListener listenner = new View.OnClickListener(){
        public void onClick(View v) {
            switch(v.getId()){
            case R.id.fee_single:{
                if(tv_single.isSelected()){
                    break;
                }
                tv_single.setSelected(true);
                tv_package.setSelected(false);
                
                tv_package.setBackgroundColor(getResources().getColor(R.color.white));
                tv_single.setBackgroundResource(0);
                
                //还原
                showData();
                break;
            }
            case R.id.fee_package:{
                if(tv_package.isSelected()){
                    break;
                }
                tv_single.setSelected(false);
                tv_package.setSelected(true);
                
                tv_package.setBackgroundResource(0);
                tv_single.setBackgroundColor(getResources().getColor(R.color.white));
                
                //还原
                showData();
                break;
            }
            }
        }
    };
    
    /**
     * Empty state reached from showData, showSingle and showPackage; it disables both pay buttons
     * so neither can be clicked while there is nothing to buy.
     */
    private void showNodata(){
        Log.i(TAG, "showNodata");
        tv_nodata.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        linear_single.setVisibility(View.GONE);
        tv_pay.setEnabled(false);
        tv_package_sure.setEnabled(false);
    }
    
    /**
     * Single mode shows only the first matching target, with its first price entry. The panel swap
     * runs only while the single panel is hidden, so repeated calls just refresh the texts.
     */
    private void showSingle(){
        Log.i(TAG, "showSingle");
        tv_name.setText("资费详情");
        tv_more.setText("会员服务协议>");
        Log.i(TAG, "SIZE:" + mPackageList.size());
        if(mPackageList == null || mPackageList.size() == 0){
            showNodata();
            return;
        }
        
        if(linear_single.getVisibility() != View.VISIBLE){
            tv_nodata.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            linear_pay.setVisibility(View.GONE);
            linear_single.setVisibility(View.VISIBLE);
            tv_pay.setVisibility(View.VISIBLE);
            tv_pay.setEnabled(true);
        }
        
        PriceInfoObject.PriceTargetItem item = mPackageList.get(0);
        
        TextView tv_item_name = (TextView)findViewById(R.id.text_name);
        tv_item_name.setText(item.getTarget_name());
        
        if(item.getPrice() != null && item.getPrice().size() > 0){
            TextView tv_item_price = (TextView)findViewById(R.id.text_price);
            // Amounts are in cents: 1500 becomes 1.0*1500/100 = 15.0, shown as 15.0元; with no
            // price entry the text is 0元.
            tv_item_price.setText(1.0*item.getPrice().get(0).getAmount()/100 + "元");
        }else{
            TextView tv_item_price = (TextView)findViewById(R.id.text_price);
            tv_item_price.setText("0元");
        }
        
    }
    
    /**
     * Package mode: shows the list and the total bar, resets the total text to 0, unchecks every
     * target and sets each month count to 1, then binds a new adapter over mPackageList.
     */
    private void showPackage(){
        Log.i(TAG, "showPackage");
        Log.i(TAG, "SIZE:" + mPackageList.size());
        tv_name.setText("套餐类型");
        tv_more.setText("订购月数");
        if(mPackageList == null || mPackageList.size() == 0){
            showNodata();
            return;
        }
        
        if(mListView.getVisibility() != View.VISIBLE){
            tv_nodata.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            linear_pay.setVisibility(View.VISIBLE);
            linear_single.setVisibility(View.GONE);
            tv_pay.setVisibility(View.GONE);
        }

        // Enabled here even though the total is 0; updatePrice disables it again whenever a click
        // leaves the total at 0.
        tv_package_sure.setEnabled(true);
        tv_package_price.setText("合计:￥0");
        
        // The maps must be filled before setAdapter, because getView unboxes the selectedMap and
        // selectedMonthMap values for each row's target id.
        selectedMap.clear();
        selectedMonthMap.clear();
        for(PriceInfoObject.PriceTargetItem item : mPackageList){
            selectedMap.put(item.getTarget_id(), false);
            selectedMonthMap.put(item.getTarget_id(), 1);
        }
        
        MyAdapter adapter = new MyAdapter(this, mPackageList);
        mListView.setAdapter(adapter);
        
    }
    
    /**
     * Same reset as in showPackage but without rebinding; the checkbox handler calls it first, so
     * checking one row unchecks all others and returns every month count to 1.
     */
    private void resetMap(){
        selectedMap.clear();
        selectedMonthMap.clear();
        if(mPackageList == null || mPackageList.size() == 0){
            return;
        }
        
        for(PriceInfoObject.PriceTargetItem item : mPackageList){
            selectedMap.put(item.getTarget_id(), false);
            selectedMonthMap.put(item.getTarget_id(), 1);
        }
    }
    
    /**
     * Rebuilds mPackageList from the response according to the selected tab: single keeps
     * order_type 1, package keeps target_type 2 with order_type 0. For example, targets (target 2,
     * order 0) and (target 1, order 0) give a package list of one.
     */
    private void showData(){
        
        if(mResponse == null || mResponse.getTarget_list() == null || mResponse.getTarget_list().size() == 0){
            showNodata();
            return;
        }
        
        mPackageList = new ArrayList<PriceInfoObject.PriceTargetItem>();
        
        if(tv_single.isSelected()){
            for(PriceInfoObject.PriceTargetItem item : mResponse.getTarget_list()){
                if(item.getOrder_type() == 1){
                    mPackageList.add(item);
                }
            }
            showSingle();
        }else{
            for(PriceInfoObject.PriceTargetItem item : mResponse.getTarget_list()){
                if(item.getTarget_type() == 2 && item.getOrder_type() == 0){
                    mPackageList.add(item);
                }
            }
            showPackage();
        }
    }
    
    /**
     * Sums first-price amount times months over the checked rows, in cents, and enables the
     * confirm button only for a nonzero total. For example, 2000 cents for 3 months gives 6000,
     * shown as 合计:￥60.0.
     */
    private void updatePrice(){
        int price = 0;
        for(PriceInfoObject.PriceTargetItem item : mPackageList){
            if(selectedMap.get(item.getTarget_id()) && 
                    selectedMonthMap.get(item.getTarget_id()) != null &&
                    item.getPrice() != null && item.getPrice().size() > 0){
                price += item.getPrice().get(0).getAmount() * selectedMonthMap.get(item.getTarget_id()); 
            }
        }
        if(price == 0){
            tv_package_sure.setEnabled(false);
            tv_package_sure.setTextColor(getResources().getColor(R.color.gray_textcolor));
        }else{
            tv_package_sure.setEnabled(true);
            tv_package_sure.setTextColor(getResources().getColor(R.color.white));
        }
        
        tv_package_price.setText("合计:￥" + ((double)price)/100);
        
    }
    
    /**
     * Binds package rows to list_item_fee and reuses each row's view holder through the view tag.
     */
    class MyAdapter extends ArrayAdapter<PriceInfoObject.PriceTargetItem>{

        public MyAdapter(Context context, List<PriceInfoObject.PriceTargetItem> objects) {
            super(context, 0, objects);
        }
        
        /**
         * Replaces the adapter's contents with dataList and redraws the list.
         */
        public void setList(List<PriceInfoObject.PriceTargetItem> dataList) {
            clear();
            addAll(dataList);
            notifyDataSetChanged();
        }
        
        class MyView {
            TextView title;
            TextView price;
            TextView month;
            TextView checkBox1;
            TextView minus;
            TextView add;
        }
        
        /**
         * Draws a row from the current maps: checked rows get the selected icon, a tinted
         * background and active month buttons, while unchecked rows get both month buttons
         * disabled.
         */
        @Override
        public View getView(int pos, View view, ViewGroup group) {
            MyView mView;
            if (view == null) {
                view = LayoutInflater.from(group.getContext()).inflate(R.layout.list_item_fee, group, false);
                mView = new MyView();
                mView.checkBox1 = (TextView)view.findViewById(R.id.checkbox1);
                mView.title = (TextView)view.findViewById(R.id.title);
                mView.price = (TextView)view.findViewById(R.id.price);
                Icon.applyTypeface(mView.checkBox1);
                view.setTag(mView);
            } else {
                mView = (MyView)view.getTag();
            }
            
            final PriceInfoObject.PriceTargetItem currentData = getItem(pos);
            mView.title.setText(currentData.getTarget_name());
            
            String price = "(0元/月)";
            
            if(currentData.getPrice() != null && currentData.getPrice().size() > 0){
                price = "(" + 1.0 * currentData.getPrice().get(0).getAmount() / 100 + "元/月)";
            }
            
            mView.price.setText(price);
            
            mView.minus.setEnabled(true);
            mView.add.setEnabled(true);
            
            final boolean value1 = selectedMap.get(currentData.getTarget_id());
            if(value1){
                mView.checkBox1.setText(getResources().getString(R.string.icon_selected));
                mView.checkBox1.setTextColor(getResources().getColor(R.color.selected));
                view.setBackgroundColor(getResources().getColor(R.color.lightpick));
            }else{
                mView.checkBox1.setText(getResources().getString(R.string.icon_unselected));
                mView.checkBox1.setTextColor(getResources().getColor(R.color.unselected));
                mView.minus.setEnabled(false);
                mView.add.setEnabled(false);
                view.setBackgroundColor(getResources().getColor(R.color.white));
            }
            
            // Minus is disabled at 1 or less and add at 12 or more, which keeps a checked row's
            // count between 1 and 12.
            final int value2 = selectedMonthMap.get(currentData.getTarget_id());
            mView.month.setText(value2 + "");
            if(value2 <= 1){
                mView.minus.setEnabled(false);
            }else if(value2 >= 12){
                mView.add.setEnabled(false);
            }
            
            // value1 is the checked state captured at bind time. resetMap first unchecks every
            // row, so clicking an unchecked row makes it the only checked one, and clicking the
            // checked row leaves none checked.
            mView.checkBox1.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    resetMap();
                    selectedMap.put(currentData.getTarget_id(), !value1);
                    // The total and confirm button are updated before the redraw, so both agree
                    // with the maps the rebinding reads.
                    updatePrice();
                    notifyDataSetChanged();
                }
                
            });

            // value2 is the month count captured when the row was bound; notifyDataSetChanged
            // rebinds the row, so the next click starts from the new count.
            mView.minus.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    selectedMonthMap.put(currentData.getTarget_id(), value2 - 1);
                    updatePrice();
                    notifyDataSetChanged();
                }
                
            });
            

            mView.add.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    selectedMonthMap.put(currentData.getTarget_id(), value2 + 1);
                    updatePrice();
                    notifyDataSetChanged();
                }
                
            });
            
            return view;
        }
        
    }
}
