/*
 * Lays out a list of text tags in rows that wrap to the view's width, up to a maximum row count,
 * and reports the tapped tag's name to a listener. Tags are added with add, then drawTags inflates
 * one view per tag and places it with RelativeLayout rules relative to the previous tag's id.
 * drawTags runs by itself once, on the first global layout, and does nothing before then.
 * onSizeChanged supplies the width that rows wrap against.
 */
package com.melsadex.join.homed.mobile.ningxia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melsadex.android.util.LogUtils;

import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.search.SearchActivity_2;

import java.util.ArrayList;

public class AutoTagView extends RelativeLayout {
    private int mWidth;
    private int mHeight;
    private int mPaddingLeft;
    private int mPaddingRight;
    private int mTextSize;
    private int mTextColor;

    String TAG = getClass().getSimpleName();
    private int mLines;
    /**
     * Gap in pixels between tags, both within a row and between rows.
     */
    private int offset = 15;

    private ViewTreeObserver mViewTreeObserver;
    boolean isInit = false;
    private final int DEFAULT_COLOR = Color.parseColor("#111111");
    private final int DEFAULT_TEXTSIZE = 16;
    private final int DEFAULT_LINES = 3;
    SearchActivity_2.HistoryClickListener historyClickListener;
    private OnClickListener listener = new OnClickListener() {
        public void onClick(View v) {
            // Tag views get ids 1 to n, so id minus one is the list index.
            int index = v.getId() - 1;
            historyClickListener.onHistoryClick(mList.get(index).getName());
        }
    };
    private int wrapContent = LayoutParams.WRAP_CONTENT;

    public AutoTagView(Context context) {
        super(context);
        initAttr(context, null, 0);
    }

    public AutoTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs, 0);
    }

    public AutoTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttr(context, attrs, defStyle);
    }

    public void initAttr(Context context, AttributeSet attrs, int defStyleAttr) {
        // Attributes are read by index from R.styleable.TAG: 0 for rows, 1 for text color, 2 for
        // text size.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TAG, defStyleAttr, 0);
        mTextColor = a.getColor(1, DEFAULT_COLOR);
        mTextSize = (int) a.getDimension(2, DEFAULT_TEXTSIZE);
        mLines = (int) a.getDimension(0, DEFAULT_LINES);
        mViewTreeObserver = getViewTreeObserver();
        mViewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // isInit makes the automatic draw happen only once; any later draw must be
                // requested by calling drawTags.
                if (!isInit) {
                    isInit = true;
                    drawTags();
                }
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mWidth = w;
        mHeight = h;
    }

    public void drawTags() {
        if (!isInit)
            return;
        // p is the id of the first tag in the current row; the row's other tags align their tops
        // to it.
        int p = 1;
        int line = 1;
        // cw is the width already used on the current row, starting with the horizontal padding.
        int cw = 0;
        cw += getPaddingLeft() + getPaddingRight();
        LogUtils.e("-------------padding left:" + getPaddingLeft() + "   " + getPaddingRight());
        for (int i = 1; i <= mList.size(); i++) {
            LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_tag_view,
                    null);
            layout.setId(i);
            TextView textView = (TextView) layout.findViewById(R.id.textView);
            textView.setText(mList.get(i - 1).getName());
            textView.setPadding(30, 18, 30, 22);
            textView.setTextSize(16);
            textView.setTextColor(DEFAULT_COLOR);
            // The 60 matches the 30-pixel left and right text padding set above.
            float width = textView.getPaint().measureText((String) textView.getText()) + 60;
            LayoutParams params = new LayoutParams(wrapContent, wrapContent);
            params.setMargins(0, 0, 0, 0);
            // 当前行放不下时换行，超出最大行数则结束
            if (mWidth <= cw + width + offset) {
                // Example with width 600, zero padding and tags 200, 250 and 180 wide: tag 2 needs
                // 200+250+15=465, which is under 600, so it stays on the row with a 15 left
                // margin. Tag 3 needs 465+180+15=660, so it starts row 2 below tag 2, and cw
                // restarts at 180.
                line = line + 1;
                if (line > mLines) {
                    // Returning drops this tag and every tag after it.
                    return;
                }
                // The new row goes below the previous row's last tag.
                params.addRule(RelativeLayout.BELOW, i - 1);
                params.topMargin = offset;
                cw = 0;
                cw += getPaddingLeft() + getPaddingRight();
                p = i;
                LogUtils.e("----------line:" + i + " " + mLines + " " + line);
                LogUtils.e("-----------line:" + mList.get(i - 1).getName());
            } else {
                params.addRule(RelativeLayout.ALIGN_TOP, p);
                params.addRule(RelativeLayout.RIGHT_OF, i - 1);

                if (i > 1) {
                    params.leftMargin = offset;
                    cw = cw + offset;
                }
            }
            cw += width;
            layout.setOnClickListener(listener);
            addView(layout, params);
        }

    }

    ArrayList<SearchActivity_2.Tag> mList = new ArrayList<SearchActivity_2.Tag>();

    public void add(SearchActivity_2.Tag tag) {
        mList.add(tag);
    }

    /**
     * reset clears both the list and the views; without it, drawTags adds new tag views on top of
     * the existing ones. Neither add method redraws.
     */
    public void add(ArrayList<SearchActivity_2.Tag> list, boolean reset, SearchActivity_2.HistoryClickListener listener) {
        if (reset) {
            mList.clear();
            clearViews();
        }
        mList.addAll(list);
        historyClickListener = listener;
    }

    public void clearViews() {
        LogUtils.i(TAG, "---------------clearViews");
        removeAllViews();
    }
}
