/*
 * Second step. It lists four fixed reasons and lets the user pick exactly one; next advances to
 * the verify step only after a pick. The choice lives only as a position inside ReasonAdapter, and
 * the next-button check is its only reader.
 */
package com.melsadex.join.homed.mobile.ningxia.account.writeoff;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.adapter.base.BaseCommonRecycleViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class WriteOffReasonFragment extends BaseWriteOffFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    ReasonAdapter reasonAdapter;
    /**
     * Static list shared by every instance. Every description is empty because the reason row
     * shows only the title.
     */
    private static List<WriteOffBean> datas = new ArrayList<>();

    static {
        datas.add(new WriteOffBean("需要解绑手机", ""));
        datas.add(new WriteOffBean("已经拥有同类型的APP", ""));
        datas.add(new WriteOffBean("这是多余的账号", ""));
        datas.add(new WriteOffBean("其他", ""));
    }


    @Override
    public Integer getLayoutId() {
        return R.layout.writeoff_fragment_reason;
    }

    @Override
    protected void initUI(View view) {
        super.initUI(view);
        setTitleText(getResources().getString(R.string.writeoff_reason_title));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(reasonAdapter = new ReasonAdapter(getContext()));
        reasonAdapter.setDataList(datas);
    }

    @OnClick({R.id.writeoff_next})
    public void OnClick(View view) {
        // A value of -1 means nothing is picked yet, so next is ignored until a row is tapped.
        if (reasonAdapter.getSelectPositon() < 0) return;
        if (switchListener != null) {
            switchListener.switchFragment(WriteOffFragmentType.VERIFY);
        }

    }

    class ReasonAdapter extends BaseCommonRecycleViewAdapter<WriteOffBean> {
        /**
         * Kept in the adapter rather than the holder, so the pick survives rows being recycled
         * while scrolling.
         */
        int selectPositon = -1;

        public ReasonAdapter(Context context) {
            super(context, R.layout.writeoff_recycle_item_reason);
        }

        @Override
        public void bindItemView(VH holder, WriteOffBean writeOffBean) {
            holder.setTextView(R.id.text, writeOffBean.getColumn());
            // Compares against the holder's current position, so a recycled holder gets the right
            // check state.
            if (selectPositon == holder.getAdapterPosition()) {
                holder.setImageResource(R.id.checkbox, R.drawable.btn_checkbox_02_chected);
                holder.setImageTintColor(R.id.checkbox, getResources().getColor(R.color.homed_theme0));
            } else {
                holder.setImageResource(R.id.checkbox, R.drawable.btn_checkbox_02_unchect);
                holder.setImageTintColor(R.id.checkbox, getResources().getColor(R.color.writeoff_textcolor));

            }
            // A new listener is set on every bind, replacing the one left from the holder's
            // previous row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the tapped row and rebinds all rows, so the old pick loses its
                    // check. For example, picking row 2 after row 0 redraws row 0 unchecked and
                    // row 2 checked; tapping the picked row again keeps it picked.
                    selectPositon = holder.getAdapterPosition();
                    notifyDataSetChanged();
                }
            });
        }

        public int getSelectPositon() {
            return selectPositon;
        }
    }

}
