// Stand-in for the DynamicGrid library (org.askerov.dynamicgrid), which no registry serves:
// only the members the app calls. A GridView in which, once editing starts at an item, moving the
// finger over another cell moves the item there (the adapter reorders, the drag listener is told),
// and lifting the finger drops it (the drop listener is told). No wobble animation.
package org.askerov.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListAdapter;

public class DynamicGridView extends GridView {

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    public interface OnDropListener {
        void onActionDrop();
    }

    private OnDragListener mDragListener;
    private OnDropListener mDropListener;
    private boolean mWobbleInEditMode;
    private int mDragPosition = INVALID_POSITION;
    private boolean mTouchTaken;

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof BaseDynamicGridAdapter) {
            setNumColumns(((BaseDynamicGridAdapter<?>) adapter).getColumnCount());
        }
    }

    public void setOnDragListener(OnDragListener dragListener) {
        mDragListener = dragListener;
    }

    public void setOnDropListener(OnDropListener dropListener) {
        mDropListener = dropListener;
    }

    /** This stand-in never wobbles; the setting is only kept. */
    public void setWobbleInEditMode(boolean wobbleInEditMode) {
        mWobbleInEditMode = wobbleInEditMode;
    }

    /** Starts dragging the item at position (INVALID_POSITION: nothing to drag). */
    public void startEditMode(int position) {
        if (position != INVALID_POSITION) {
            mDragPosition = position;
            mTouchTaken = false;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (mDragListener != null) {
                mDragListener.onDragStarted(position);
            }
        }
    }

    public void stopEditMode() {
        mDragPosition = INVALID_POSITION;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        if (!mTouchTaken) {
            // the grid's own gesture (the long press that started the drag) ends here
            mTouchTaken = true;
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (target != INVALID_POSITION && target != mDragPosition) {
                    ((BaseDynamicGridAdapter<?>) getAdapter()).reorderItems(mDragPosition, target);
                    if (mDragListener != null) {
                        mDragListener.onDragPositionsChanged(mDragPosition, target);
                    }
                    mDragPosition = target;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragPosition = INVALID_POSITION;
                if (mDropListener != null) {
                    mDropListener.onActionDrop();
                }
                break;
        }
        return true;
    }
}
