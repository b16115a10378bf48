/*
 * Shows a fixed two-row list of label and value pairs under a titled header, with back handling on
 * two buttons. The rows come from a static list filled once when the class loads, and the same
 * list is handed to the adapter in initLayout. The adapter colors only the first row's value with
 * the theme color.
 */
package com.melsadex.join.homed.mobile.ningxia.account;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.melsadex.android.widget.CustomItemDecoration;

import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.account.writeoff.WriteOffBean;
import com.melsadex.join.homed.mobile.ningxia.adapter.base.BaseCommonRecycleViewAdapter;
import com.melsadex.join.homed.mobile.ningxia.base.AbsBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ComplainChannelActivity extends AbsBaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.title_text)
    TextView tvTitle;
    BaseCommonRecycleViewAdapter<WriteOffBean> baseCommonRecycleViewAdapter;
    /**
     * Static, so every instance of the activity shares these same two entries.
     */
    private static List<WriteOffBean> datas = new ArrayList<>();
    static {
        datas.add(new WriteOffBean("投诉电话", "400-000-0000"));
        datas.add(new WriteOffBean("公司地址", "示例市示例路1号"));
    }
    @Override
    public Integer getLayoutId() {
        return R.layout.complain_activity_channel;
    }

    /**
     * Both the title back button and the second back icon just leave the screen.
     */
    @OnClick({R.id.title_back, R.id.ic_back})
    public void OnClick(View view) {
        onBackPressed();
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        setDecorColor(getResources().getColor(R.color.white));
        tvTitle.setText(getResources().getString(R.string.complain_title));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(baseCommonRecycleViewAdapter = new BaseCommonRecycleViewAdapter<WriteOffBean>(this, R.layout.writeoff_recycle_item_complain) {
            @Override
            public void bindItemView(VH holder, WriteOffBean writeOffBean) {
                holder.setTextView(R.id.tv_column, writeOffBean.getColumn());
                holder.setTextView(R.id.tv_desc, writeOffBean.getDesc());
                // Color is set in both branches because holders are recycled, so a reused
                // first-row holder would otherwise keep the theme color on another row.
                if(holder.getAdapterPosition() == 0){
                    holder.setTextColor(R.id.tv_desc, getResources().getColor(R.color.homed_theme0));
                }else {
                    holder.setTextColor(R.id.tv_desc, getResources().getColor(R.color.writeoff_textcolor));
                }
            }
        });
        recyclerView.addItemDecoration(new CustomItemDecoration(this, R.drawable.default_list_divider, LinearLayoutManager.VERTICAL));
        // Data is set after the adapter and decoration are attached, so the list draws as soon as
        // it has items.
        baseCommonRecycleViewAdapter.setDataList(datas);
    }
}
