/*
 * Stand-in for the swipelayout library (com.daimajia.swipe): the adapter's item manager, only
 * what the app calls. One row open at a time; getOpenItems() holds -1 when none is open.
 */
package com.daimajia.swipe;

import android.view.View;

import com.daimajia.swipe.adapters.ArraySwipeAdapter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Remembers which adapter position is open and keeps the recycled row views in step with it.
 */
public class SwipeItemMangerImpl {
    public static final int INVALID_POSITION = -1;

    private final ArraySwipeAdapter<?> mAdapter;
    private int mOpenPosition = INVALID_POSITION;
    private final Set<SwipeLayout> mShownLayouts = new HashSet<SwipeLayout>();

    public SwipeItemMangerImpl(ArraySwipeAdapter<?> adapter) {
        mAdapter = adapter;
    }

    /** Registers a newly inflated row for position. */
    public void initialize(View target, int position) {
        SwipeLayout layout = (SwipeLayout) target.findViewById(mAdapter.getSwipeLayoutResourceId(position));
        if (layout == null) return;
        layout.mListener = new Memory(position);
        mShownLayouts.add(layout);
        applyState(layout, position);
    }

    /** Rebinds a recycled row to position, opening or closing it as that position is. */
    public void updateConvertView(View target, int position) {
        SwipeLayout layout = (SwipeLayout) target.findViewById(mAdapter.getSwipeLayoutResourceId(position));
        if (layout == null) return;
        if (!(layout.mListener instanceof Memory)) {
            initialize(target, position);
            return;
        }
        ((Memory) layout.mListener).position = position;
        mShownLayouts.add(layout);
        applyState(layout, position);
    }

    private void applyState(SwipeLayout layout, int position) {
        if (position == mOpenPosition) {
            layout.open(false, false);
        } else {
            layout.close(false, false);
        }
    }

    public void closeItem(int position, boolean smooth) {
        if (mOpenPosition == position) mOpenPosition = INVALID_POSITION;
        for (SwipeLayout layout : mShownLayouts) {
            if (((Memory) layout.mListener).position == position) {
                layout.close(smooth, false);
            }
        }
    }

    public List<Integer> getOpenItems() {
        return Arrays.asList(mOpenPosition);
    }

    private void closeAllExcept(SwipeLayout except) {
        for (SwipeLayout layout : mShownLayouts) {
            if (layout != except && layout.isOpen()) layout.close(true, true);
        }
    }

    /** The position a row view currently shows, and what its opening or closing means. */
    private class Memory implements SwipeLayout.SwipeListener {
        int position;

        Memory(int position) {
            this.position = position;
        }

        @Override
        public void onStartOpen(SwipeLayout layout) {
            closeAllExcept(layout);
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            closeAllExcept(layout);
            mOpenPosition = position;
        }

        @Override
        public void onClose(SwipeLayout layout) {
            if (mOpenPosition == position) mOpenPosition = INVALID_POSITION;
        }
    }
}
