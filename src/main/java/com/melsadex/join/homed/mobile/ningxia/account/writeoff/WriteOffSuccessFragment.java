/*
 * Final success step. It shows two fixed notices and wipes local login state as soon as its UI is
 * built: it clears the homed preferences and deletes the stored user whose id is Config.user_id.
 * Next, close and title-bar back all start the login screen in a new task with the old one
 * cleared, so the user cannot return into the flow. The activity handles system back on this step
 * the same way.
 */
package com.melsadex.join.homed.mobile.ningxia.account.writeoff;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.melsadex.android.util.LogUtils;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.account.LoginActivity;
import com.melsadex.join.homed.mobile.ningxia.adapter.base.BaseCommonRecycleViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class WriteOffSuccessFragment extends BaseWriteOffFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    BaseCommonRecycleViewAdapter baseCommonRecycleViewAdapter;
    /**
     * Static list shared by every instance and filled once when the class loads.
     */
    private static List<WriteOffBean> datas = new ArrayList<>();
    static {
        datas.add(new WriteOffBean("您的账号稍后在所有设备上将会被登出", ""));
        datas.add(new WriteOffBean("账号将无法登录", "您的手机、邮箱、第三方绑定等信息已被清空，无法使用这些信息进行登录，及找回账号"));
    }


    @Override
    public Integer getLayoutId() {
        return R.layout.writeoff_fragment_success;
    }

    @Override
    protected void initUI(View view) {
        super.initUI(view);
        setTitleText(getResources().getString(R.string.writeoff_success_title));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(baseCommonRecycleViewAdapter = new BaseCommonRecycleViewAdapter<WriteOffBean>(getContext(), R.layout.writeoff_recycle_item_confirm) {
            @Override
            public void bindItemView(VH holder, WriteOffBean confirmItem) {
                holder.setTextView(R.id.tv_column, confirmItem.getColumn());
                holder.setTextView(R.id.tv_desc, confirmItem.getDesc());
                // Hides the description when it is empty, so the first notice shows only its
                // title.
                holder.setViewVisibility(R.id.tv_desc, TextUtils.isEmpty(confirmItem.getDesc()) ? View.GONE : View.VISIBLE);


            }
        });
        baseCommonRecycleViewAdapter.setDataList(datas);
        // Runs from initUI, so it repeats each time this view is rebuilt and clears again.
        deleteLocalAccount();
    }
    /**
     * Removes every key in the homed preferences, not only user entries. commit writes
     * synchronously, so the data is gone before the database delete runs. The user row is keyed by
     * Config.user_id turned into text with +"".
     */
    private void deleteLocalAccount() {
        LogUtils.i(" deleteLocalAccount ");
        FragmentActivity activity = getActivity();
        SharedPreferences.Editor sp_user = activity.getSharedPreferences("homed", FragmentActivity.MODE_PRIVATE).edit();
        sp_user.clear();
        sp_user.commit();
        dbHelper.getInstance(getActivity()).deleteUser(Config.user_id+"");
    }

    /**
     * Also bound to the title buttons, so on this step they lead to login instead of the base back
     * and close handling.
     */
    @OnClick({R.id.writeoff_next,R.id.title_close,R.id.title_back})
    public void onClick() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // NEW_TASK with CLEAR_TASK drops this activity and everything under it, leaving only
        // login.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
