/*
 * Shows a list of items as swipeable pages that wrap around, with one dot per item marking the
 * current one. setPages builds the dots and a new adapter, then jumps to a page near the middle of
 * the long virtual range whose position modulo the item count is 0, so the user can swipe either
 * way for a long time. The page-change listener and the auto-turning task both act through the
 * ViewPager, so the dots follow manual and automatic turns alike. startTurning posts a task that
 * reposts itself, and stopTurning cancels it.
 */
package com.nornezo.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nornezo.banner.holder.CBViewHolderCreator;
import com.nornezo.banner.holder.Holder;
import com.nornezo.nxgd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Endless banner: a ViewPager whose pages repeat the items (page position modulo the item
 * count), a row of dots at the bottom, and optional turning to the next page every few seconds.
 */
public class ConvenientBanner<T> extends FrameLayout {

    /** With more than one item the pager holds this many rounds of them and starts in the middle. */
    private static final int LOOP_ROUNDS = 300;

    private final ViewPager mViewPager;
    private final LinearLayout mPointLayout;
    private final List<ImageView> mPoints = new ArrayList<>();
    /**
     * Replaced by setPages; the adapter reads it on every getCount and instantiateItem call.
     */
    private List<T> mDatas = new ArrayList<>();
    private CBViewHolderCreator mHolderCreator;
    private long mAutoTurningTime;
    /**
     * Checked by the task before each turn, so a run that starts after stopTurning does nothing.
     */
    private boolean mTurning;

    private final Runnable mTurningTask = new Runnable() {
        @Override
        public void run() {
            if (mTurning) {
                // With a single item the count is 1, so the requested page is past the end, and
                // ViewPager clamps it to the last page.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                // Reposts itself, giving a steady interval of mAutoTurningTime ms until
                // stopTurning removes it.
                postDelayed(mTurningTask, mAutoTurningTime);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mPointLayout = new LinearLayout(context);
        mPointLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mPointLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // Keeps the dots in step with every page change, whether it comes from a swipe or from the
        // turning task.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPoint(position);
            }
        });
    }

    public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        mHolderCreator = holderCreator;
        mDatas = datas;
        mPointLayout.removeAllViews();
        mPoints.clear();
        // 3 dp in pixels, e.g. 9 px at density 3.0; the cast drops any fraction.
        int margin = (int) (getResources().getDisplayMetrics().density * 3);
        for (int i = 0; i < datas.size(); i++) {
            ImageView point = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, margin, margin, margin);
            mPointLayout.addView(point, params);
            mPoints.add(point);
        }
        PagerAdapter adapter = new BannerPagerAdapter();
        mViewPager.setAdapter(adapter);
        int first = 0;
        // Starts in the middle so the user can also swipe backwards; with one item nothing loops
        // and the first page is 0. Example: 5 items give 1500 pages, middle 750, and 750 - 750 % 5
        // = 750, which shows item 0.
        if (datas.size() > 1) {
            int middle = adapter.getCount() / 2;
            first = middle - middle % datas.size();
        }
        // false jumps to the page without the scroll animation.
        mViewPager.setCurrentItem(first, false);
        // The listener fires only when the page changes, and with one item first is already the
        // current page, so the dots are set here directly.
        selectPoint(first);
        return this;
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public void setPageTransformer(ViewPager.PageTransformer transformer) {
        mViewPager.setPageTransformer(true, transformer);
    }

    public void setPointViewVisible(boolean visible) {
        mPointLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Turns to the next page every autoTurningTime ms until stopTurning. */
    public void startTurning(long autoTurningTime) {
        // Cancels any earlier schedule first, so repeated calls never leave two turning tasks
        // queued.
        stopTurning();
        mAutoTurningTime = autoTurningTime;
        mTurning = true;
        // The first turn comes after a full interval, not at once.
        postDelayed(mTurningTask, autoTurningTime);
    }

    public void stopTurning() {
        mTurning = false;
        removeCallbacks(mTurningTask);
    }

    private void selectPoint(int position) {
        if (mPoints.isEmpty()) {
            return;
        }
        // Maps the virtual page to its item, e.g. page 752 with 5 items selects dot 2.
        int index = position % mPoints.size();
        for (int i = 0; i < mPoints.size(); i++) {
            mPoints.get(i).setImageResource(i == index ? R.drawable.wasu_point_seleted : R.drawable.wasu_point_notselected);
        }
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // One item or none is not looped, so it cannot be swiped past; more items get
            // LOOP_ROUNDS copies.
            return mDatas.size() > 1 ? mDatas.size() * LOOP_ROUNDS : mDatas.size();
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, int position) {
            // Which item this virtual page shows. A fresh holder is created for each page, so
            // pages share no views.
            int realPosition = position % mDatas.size();
            Holder<T> holder = (Holder<T>) mHolderCreator.createHolder();
            View view = holder.createView(container.getContext());
            // The item's own index is passed, not the virtual position.
            holder.UpdateUI(container.getContext(), realPosition, mDatas.get(realPosition));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page object is the view itself, which is what isViewFromObject compares.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
