/*
 * Base activity that puts a shared title bar above each subclass's screen. onCreate sets the
 * title-bar layout, inflates the subclass layout from injectLayoutId into root_view, wires the
 * back button, then binds views with ButterKnife and creates a loading dialog. Subclasses then
 * fill in the bar through setTitle, setRightText and setRightImage, which find views in the base
 * layout. The activity is registered on the shared Otto bus between onStart and onStop, and it
 * unbinds its views on destroy.
 */
package com.melsadex.mobile.music.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.melsadex.android.otto.OttoUtils;

import com.melsadex.join.homed.utils.DialogUtils;
import com.melsadex.mobile.music.R;

/**
 * 带标题栏的基类
 */
public class BaseBarActivity extends FragmentActivity {
    /**
     * Replaced in onCreate by the runtime class's full name, so each subclass logs under its own
     * name.
     */
    public String TAG = "";
    Unbinder unbinder;
    protected View injectView;
    protected Dialog loadingDialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base_with_titlebar);//在base层提供标题栏，子类无需再添加
        LinearLayout root_layout = (LinearLayout) findViewById(R.id.root_view);
        if (root_layout != null) {
            // A subclass must override injectLayoutId to return a layout id, because the Integer
            // is unboxed to int for View.inflate. The -1, -1 params are MATCH_PARENT, so the
            // injected view fills root_view.
            injectView = View.inflate(this, injectLayoutId(), null);
            root_layout.addView(injectView, new LinearLayout.LayoutParams(-1, -1));
            // Runs only when root_view exists; otherwise titleTextView stays null and setTitle
            // does nothing.
            initTitleBar();
        }

        TAG = this.getClass().getName();
        // Binding comes after addView so that bound fields can also resolve views inside the
        // injected layout.
        unbinder = ButterKnife.bind(this);
        loadingDialog = DialogUtils.createLoadingDialog(BaseBarActivity.this);
    }

    protected Integer injectLayoutId() {
        return null;
    }


    /**
     * 初始化标题栏，设置返回键点击事件
     */
    protected void initTitleBar() {
        titleTextView = (TextView) findViewById(R.id.title_text);

        ImageView back_btn = (ImageView) findViewById(R.id.title_back);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    TextView titleTextView;
    /**
     * 设置标题
     */
    protected void setTitle(String title) {
        // A null or empty title is ignored and the current text stays.
        if (titleTextView != null && !TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
        }
    }

    /**
     * 设置标题栏右边的文字及点击事件
     */
    protected void setRightText(String title, View.OnClickListener l) {
        TextView right_text = (TextView) findViewById(R.id.title_right);
        right_text.setText(title);
        // A null listener leaves any listener set earlier in place.
        if (l != null) {
            right_text.setOnClickListener(l);
        }
    }

    /**
     * 设置标题栏右边的图片及点击事件
     */
    protected void setRightImage(int res, View.OnClickListener l) {
        ImageView right_iv = (ImageView) findViewById(R.id.image_right);
        right_iv.setImageResource(res);
        if (l != null) {
            right_iv.setOnClickListener(l);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so bus events reach this activity only while it is
        // started.
        OttoUtils.getBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        OttoUtils.getBus().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        loadingDialog = null;
    }
}
