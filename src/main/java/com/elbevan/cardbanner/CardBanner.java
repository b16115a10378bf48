/*
 * A horizontal RecyclerView snaps one card at a time; LoopAdapter reports Integer.MAX_VALUE items
 * for two or more cards and maps each position to position % count, so scrolling runs on in both
 * directions. turnTask scrolls to the next position and reposts itself every delayTime; attaching
 * restarts it after start was called, detaching removes it. The transformer is applied to each
 * visible card on every scroll and when set.
 */
package com.elbevan.cardbanner;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elbevan.cardbanner.adapter.BannerAdapter;
import com.elbevan.cardbanner.adapter.BannerViewHolder;
import com.elbevan.cardbanner.mode.BaseTransformer;

/**
 * A banner of cards that snaps one card at a time, loops over its adapter's cards and, once
 * started, turns to the next card every delay time.
 */
public class CardBanner extends FrameLayout {

    public interface OnItemClickListener {
        void onItem(int position);
    }

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private BannerAdapter bannerAdapter;
    private BaseTransformer transformer;
    private OnItemClickListener onItemClickListener;
    /**
     * Milliseconds, as postDelayed uses; a change takes effect at the next post.
     */
    private int delayTime = 3000;
    /**
     * Kept true after detaching so that reattaching resumes turning.
     */
    private boolean started;

    public CardBanner(Context context) {
        this(context, null);
    }

    public CardBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                applyTransformer();
            }
        });
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBannerAdapter(BannerAdapter adapter) {
        bannerAdapter = adapter;
        // BannerAdapter has no change notification, so new card data needs another call here,
        // which builds a fresh LoopAdapter.
        recyclerView.setAdapter(new LoopAdapter());
        int count = adapter.getCount();
        if (count > 1) {
            // start far from both ends, on a multiple of count so the first card shows first
            int middle = Integer.MAX_VALUE / 2;
            // With 4 cards, middle is 1073741823 and the start is 1073741820, which maps to card
            // 0.
            layoutManager.scrollToPosition(middle - middle % count);
        }
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void setTransformer(BaseTransformer transformer) {
        this.transformer = transformer;
        applyTransformer();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** Starts turning the cards every delay time. */
    public void start() {
        started = true;
        // Removing first keeps a single pending turn when start is called more than once.
        removeCallbacks(turnTask);
        postDelayed(turnTask, delayTime);
    }

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (bannerAdapter != null && bannerAdapter.getCount() > 1) {
                // During a smooth scroll no card may be fully visible, so the first partly visible
                // one is used.
                int current = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (current == RecyclerView.NO_POSITION) {
                    current = layoutManager.findFirstVisibleItemPosition();
                }
                recyclerView.smoothScrollToPosition(current + 1);
            }
            // Reposts even with fewer than two cards, so cards set later start turning without
            // another start call.
            postDelayed(this, delayTime);
        }
    };

    private void applyTransformer() {
        if (transformer == null) return;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            transformer.applyToView(recyclerView.getChildAt(i), recyclerView);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (started) start();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }

    private class LoopAdapter extends RecyclerView.Adapter<BannerViewHolder> {

        @Override
        public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return bannerAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(BannerViewHolder holder, int position) {
            // Position 1073741825 with 4 cards maps to card 1; the listener is replaced at each
            // bind because recycled holders get new positions.
            final int realPosition = position % bannerAdapter.getCount();
            bannerAdapter.onBindViewHolder(holder, realPosition);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) onItemClickListener.onItem(realPosition);
                }
            });
        }

        @Override
        public int getItemCount() {
            int count = bannerAdapter.getCount();
            // One card gives a single item with no looping; zero gives an empty list.
            return count > 1 ? Integer.MAX_VALUE : count;
        }
    }
}
