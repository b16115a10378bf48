/*
 * Fills a page with a placeholder state: either a loading indicator or an image, a message and an
 * optional retry button. The content comes from an inflated layout. setResources only stores the
 * image, text and retry options, and show() applies them to the views. A click on the retry button
 * is forwarded to RefreshListener when one is set.
 */
package com.melsadex.join.homed.mobile.ningxia.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.ningxia.R;

public class PageStateLayout extends LinearLayout {
    private Context context;
    private int imageResId;
    private CharSequence promptText;
    private CharSequence refreshPromptText;
    private boolean showRefresh;
    private ImageView stateImage;
    private TextView stateText;
    private TextView refresh;
    private View loadingView;
    private View msglayout;

    public PageStateLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public PageStateLayout(Context context, AttributeSet attrs) {
        // Passes a defStyleAttr of 0.
        super(context, attrs, 0);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        // attachToRoot is true, so the inflated views become children of this layout.
        mLayoutInflater.inflate(R.layout.layout_netword_disable, this, true);
        stateImage = (ImageView) findViewById(R.id.netword_disable_image);
        stateText = (TextView) findViewById(R.id.netword_disable_text);

        refresh = (TextView) findViewById(R.id.refresh_again);
        refresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        });
        loadingView = findViewById(R.id.loading_view);

        msglayout = findViewById(R.id.netword_disable_layout);
    }

    /**
     * Stores values only; nothing is displayed until show(). It returns this for chaining, as in
     * setResources(...).show(), and keeps any retry text set earlier.
     */
    public PageStateLayout setResources(int imageResId, CharSequence promptText, boolean showRefresh) {
        this.imageResId = imageResId;
        this.promptText = promptText;
        this.showRefresh = showRefresh;
        return this;
    }

    /**
     * This variant always shows the retry button, with custom text.
     */
    public PageStateLayout setResources(int imageResId, CharSequence promptText, CharSequence refreshPromptText) {
        this.imageResId = imageResId;
        this.promptText = promptText;
        this.refreshPromptText = refreshPromptText;
        showRefresh = true;
        return this;
    }

    private RefreshListener refreshListener;

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void show() {
        setVisibility(VISIBLE);
        // The loading view is null-checked here and elsewhere because findViewById returns null
        // when the id is absent.
        if (loadingView != null) loadingView.setVisibility(GONE);
        msglayout.setVisibility(VISIBLE);
        stateImage.setImageResource(imageResId);
        stateText.setText(promptText);
        // Null or empty retry text leaves the button's current text unchanged.
        if (!TextUtils.isEmpty(refreshPromptText)) {
            refresh.setText(refreshPromptText);
        }
        if (showRefresh) {
            refresh.setVisibility(VISIBLE);
        } else {
            refresh.setVisibility(GONE);
        }
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Shows the loading indicator in place of the message block.
     */
    public void showLoadingView() {
        setVisibility(VISIBLE);
        msglayout.setVisibility(GONE);
        if (loadingView != null) loadingView.setVisibility(VISIBLE);
    }

    /**
     * Hides the whole layout. The message block stays hidden until show() makes it visible again.
     */
    public void loadingComplete() {
        setVisibility(GONE);
        if (loadingView != null) loadingView.setVisibility(GONE);
    }

    public interface RefreshListener {
        void onRefresh();
    }
}
