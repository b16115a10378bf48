/*
 * Rotates a list of ad images in a two-view image switcher and opens an ad's link when its image
 * is tapped. setImageUrls stores the list and installs a view factory on the first call. A
 * main-looper handler then loads the current ad into the hidden view, flips to it, and re-posts
 * itself after that ad's show_time seconds. Recommend-type switchers start rotating at once and
 * again on reattach, while pause-type ones start on becoming visible and stop on being hidden.
 * Each image carries its list index as a tag, which onClick uses to find the ad.
 */
package com.melsadex.join.homed.mobile.ningxia.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.utils.LinkTypeUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AdImageSwitcher extends ImageSwitcher implements View.OnClickListener {
    public static final String TAG = AdImageSwitcher.class.getSimpleName();
    /**
     * Set true by onClick once a link is opened; nothing in this class sets it back to false.
     */
    public boolean flag = false; //是否点击了图片
    /**
     * Index of the next ad to show: after ad k is shown it holds k+1.
     */
    int currentIndex = 0;
    List<AdListResp.AdItem> ad_list;
    int type = TYPE_RECOMMEND;
    public static final int TYPE_RECOMMEND = 1;
    public static final int TYPE_PAUSE = 2;

    Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // A tick on a hidden switcher is dropped, which also ends the chain of delayed
            // messages until something posts a new one.
            if (ad_list == null || getVisibility() != View.VISIBLE)
                return;
            // With three ads, index 3 fails this test and, being over 1, wraps to 0. With one ad
            // the index reaches 1, both tests fail, and rotation stops after the single image. A
            // non-numeric show_time throws NumberFormatException.
            if (currentIndex < ad_list.size()) {
                setNext();
                showNext();
                sendEmptyMessageDelayed(0, Integer.parseInt(ad_list.get(currentIndex).show_time) * 1000);
                currentIndex++;
            } else if (currentIndex > 1) {
                currentIndex = 0;
                setNext();
                showNext();
                sendEmptyMessageDelayed(0, Integer.parseInt(ad_list.get(currentIndex).show_time) * 1000);
                currentIndex++;
            }
        }
    };

    public AdImageSwitcher(Context context) {
        super(context);
    }

    public AdImageSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only recommend ads resume on attach, and the hasMessages check keeps a second chain of
        // ticks from starting.
        if (type == TYPE_RECOMMEND && ad_list != null && !handler.hasMessages(0))
            handler.sendEmptyMessage(0);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending tick so no rotation runs while detached.
        handler.removeMessages(0);
        super.onDetachedFromWindow();
    }

    /**
     * Moves the index back one, so the next tick shows the ad just shown again; an index past the
     * list end goes to 0 instead. ad_list must already be set.
     */
    public void resetImage() {
        if (currentIndex > ad_list.size()) {
            currentIndex = 0;
        } else {
            currentIndex--;
        }
    }

    private void init() {
        // ViewSwitcher's setFactory builds both child views right away, so both start with the
        // image of ad currentIndex.
        setFactory(new ViewFactory() {

            @Override
            public View makeView() {
                RatioImageView ratioImg = new RatioImageView(getContext());
                ratioImg.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                ratioImg.setScaleType(ImageView.ScaleType.FIT_XY);
                Picasso.with(getContext()).load(ad_list.get(currentIndex).ad_url).error(R.drawable.ad_pause).into(ratioImg);
                // onClick reads this tag back to find the tapped ad.
                ratioImg.setTag(currentIndex);
                if (type == TYPE_RECOMMEND)
                    ratioImg.setRatio(0.1875f);
                ratioImg.setOnClickListener(AdImageSwitcher.this);
                return ratioImg;
            }
        });
    }

    public void setImageUrls(List<AdListResp.AdItem> adlist, int adtype) {
        if (adlist == null || adlist.size() == 0)
            return;
        type = adtype;
        if (type == TYPE_PAUSE) {
            currentIndex = 0;
            ad_list = adlist;
        } else {
            currentIndex = 0;
            ad_list = adlist;
            // When called on the main thread, this tick is handled only after the method returns,
            // so init below has already created the views that setNext needs.
            handler.sendEmptyMessage(0);
        }
        // The factory adds two children, so init runs only on the first call; later calls just
        // swap the list and restart at index 0.
        if (getChildCount() == 0)
            init();
    }

    @Override
    public void setImageResource(int resid) {
        // These setters fill the hidden view and flip to it without using the ad list.
        RatioImageView image = (RatioImageView) getNextView();
        image.setImageResource(resid);
        showNext();
    }

    @Override
    public void setImageURI(Uri uri) {
        RatioImageView image = (RatioImageView) getNextView();
        image.setImageURI(uri);
        showNext();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        RatioImageView image = (RatioImageView) getNextView();
        image.setImageDrawable(drawable);
        showNext();
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(RatioImageView.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(RatioImageView.class.getName());
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Field initialisers run only after the superclass constructor, so a callback made during
        // construction can see handler as null.
        if (type == TYPE_RECOMMEND || handler == null)
            return;
        if (visibility == View.VISIBLE)
            handler.sendEmptyMessage(0);
        else {
            handler.removeMessages(0);
            // Skips ahead so the next showing moves on. With a single ad the index goes from 1 to
            // 2; on the next visible tick 2 is past the end and over 1, so it wraps to 0 and the
            // ad shows again.
            currentIndex++;
        }

    }

    private void setNext() {
        RatioImageView image = (RatioImageView) getNextView();
        // A failed load falls back to the ad_pause drawable.
        Picasso.with(getContext()).load(ad_list.get(currentIndex).ad_url).error(R.drawable.ad_pause).into(image);
        image.setTag(currentIndex);
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        int link_type = ad_list.get(index).link_type;
        // A link_type of -1 makes the tap do nothing.
        if (link_type == -1)
            return;
        String url = ad_list.get(index).url;
        LinkTypeUtils.AdIntent(getContext(), link_type, url);
        flag = true;
    }
}
