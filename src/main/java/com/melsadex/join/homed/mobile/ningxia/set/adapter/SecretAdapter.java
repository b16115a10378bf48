/*
 * Turns a list of SetBean rows into a settings menu with two view types chosen by id. Rows whose
 * id is SetConstants.ID_IDLE inflate set_recycle_item_idle, and all others inflate
 * set_recycle_item_secret. Both use the same VH; binding sets the title only where the layout has
 * a tv_title view. Every row, gap rows included, hands its bean to the listener when tapped.
 */
package com.melsadex.join.homed.mobile.ningxia.set.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.set.SetConstants;
import com.melsadex.join.homed.mobile.ningxia.set.bean.SetBean;

import java.util.List;

/**
 * Settings menu rows: ID_IDLE rows are blank gaps between groups, the others show their title.
 * A tap on any row is handed to the listener.
 */
public class SecretAdapter extends RecyclerView.Adapter<SecretAdapter.VH> {
    private static final int TYPE_IDLE = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * A generic callback; this adapter uses it with SetBean.
     */
    public interface onItemClickListener<T> {
        void onItemClick(T t);
    }

    private List<SetBean> datas;
    private onItemClickListener<SetBean> listener;

    public SecretAdapter(List<SetBean> datas, onItemClickListener<SetBean> listener) {
        this.datas = datas;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the bean's id, not its position, so a gap can sit anywhere in the
        // list.
        return datas.get(position).getId() == SetConstants.ID_IDLE ? TYPE_IDLE : TYPE_ITEM;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_IDLE ? R.layout.set_recycle_item_idle : R.layout.set_recycle_item_secret;
        return new VH(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        final SetBean bean = datas.get(position);
        // title is null when the inflated layout has no tv_title; the check keeps such a row from
        // failing to bind.
        if (holder.title != null) {
            holder.title.setText(bean.getTitle());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is captured at bind time. With no listener, a tap does nothing.
                if (listener != null) listener.onItemClick(bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the other methods, which index datas directly, are
        // never called.
        return datas == null ? 0 : datas.size();
    }

    static class VH extends RecyclerView.ViewHolder {
        TextView title;

        VH(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
