/*
 * First write-off step. It lists three fixed risk notices and requires the user to agree before
 * the start button advances to the reason step. The agreement flag starts false and lives in this
 * instance. Tapping either the checkbox icon or its label toggles the flag, and updateCheckView
 * then redraws the icon and its tint to match. While the flag is false, start is ignored.
 */
package com.melsadex.join.homed.mobile.ningxia.account.writeoff;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.adapter.base.BaseCommonRecycleViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class WriteOffConfirmFragment extends BaseWriteOffFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    BaseCommonRecycleViewAdapter baseCommonRecycleViewAdapter;
    @BindView(R.id.checkbox)
    ImageView checkbox;
    private boolean isAgreeService = false;

    /**
     * Static list shared by every instance and filled once when the class loads, so an edit here
     * changes every confirm screen.
     */
    private static List<WriteOffBean> datas = new ArrayList<>();
    static {
        datas.add(new WriteOffBean("账号无任何资产", "账号资产包括但不限于睛彩宁夏"));
        datas.add(new WriteOffBean("账号处于安全状态", "在最近3个月无异常登录记录，并且账号无修改密码、手机等敏感操作"));
        datas.add(new WriteOffBean("账号将不可找回", "账号注销后，账号绑定手机等相关信息将被释放，账号将无法登录"));
    }


    @Override
    public Integer getLayoutId() {
        return R.layout.writeoff_fragment_confirm;
    }

    @Override
    protected void initUI(View view) {
        super.initUI(view);
        setTitleText(getResources().getString(R.string.writeoff_confirm_title));
        // Draws the icon for the initial unchecked state before any tap.
        updateCheckView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Each row shows a notice title in tv_column and its explanation in tv_desc.
        recyclerView.setAdapter(baseCommonRecycleViewAdapter = new BaseCommonRecycleViewAdapter<WriteOffBean>(getContext(), R.layout.writeoff_recycle_item_confirm) {
            @Override
            public void bindItemView(VH holder, WriteOffBean confirmItem) {
                holder.setTextView(R.id.tv_column, confirmItem.getColumn());
                holder.setTextView(R.id.tv_desc, confirmItem.getDesc());

            }
        });
        baseCommonRecycleViewAdapter.setDataList(datas);
    }

    @OnClick({R.id.agreeservice, R.id.checkbox, R.id.writeoff_start})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.agreeservice:
            // Both the label and the icon toggle the same flag. For example, two taps return to
            // unchecked.
            case R.id.checkbox:
                isAgreeService = !isAgreeService;
                updateCheckView();
                break;
            case R.id.writeoff_start:
                // Without agreement the tap is ignored and no message is shown.
                if (!isAgreeService) return;
                if (switchListener != null) {
                    switchListener.switchFragment(WriteOffFragmentType.REASON);
                }
                break;
        }

    }
    //更新勾选view
    private void updateCheckView() {
        // The unchecked icon takes the writeoff_textcolor tint; the checked icon takes the
        // homed_theme0 theme color.
        if (!isAgreeService) {
            checkbox.setImageResource(R.drawable.btn_checkbox_01_unchect);
            checkbox.setColorFilter(getResources().getColor(R.color.writeoff_textcolor));
        } else {
            checkbox.setImageResource(R.drawable.btn_checkbox_01_chected);
            checkbox.setColorFilter(getResources().getColor(R.color.homed_theme0));
        }
    }


}
