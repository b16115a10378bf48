/*
 * Two-button alert dialog fragment whose buttons report taps to an AlertListener. create fills in
 * the texts and the listener, and onCreateView inflates the layout and wires both buttons to one
 * click listener. With animated close on, a tap posts three messages to the handler: highlight the
 * button in the theme color, clear the highlight after 500 ms, then call the listener after 600
 * ms. Otherwise the listener is called at once.
 */
package com.melsadex.join.homed.mobile.ningxia.widget;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.mobile.ningxia.R;

public class AlertDialog extends DialogFragment {
    AlertObj alertText;
    TextView alert_text;
    TextView bottom_left;
    TextView bottom_right;
    AlertListener callbackListener;
    AlertDialog dialog;
    private static final int COLOR_SHOW = 1; // 背景颜色显示
    private static final int COLOR_HIDE = 2; // 背景颜色隐藏
    private static final int LEFT_CLICK = 3; // 左侧按钮点击
    private static final int RIGHT_CLICK = 4; // 右侧按钮点击
    boolean isAnimateClose = false;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so its
     * messages run on that thread.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COLOR_SHOW:
                    TextView t = (TextView) msg.obj;
                    // Config.currentThemeColorId is read when the message runs, so the theme color
                    // current at that moment is used.
                    t.setBackgroundColor(getResources().getColor(Config.currentThemeColorId));
                    break;
                case COLOR_HIDE:
                    TextView t1 = (TextView) msg.obj;
                    t1.setBackgroundColor(getResources().getColor(R.color.transparent));
                    break;
                case LEFT_CLICK:
                    // Reached 600 ms after the tap, just after the highlight was cleared at 500
                    // ms.
                    callbackListener.onBottomLeftClick();
                    break;
                case RIGHT_CLICK:
                    callbackListener.onBottomRightClick();
                    break;
            }
        }
    };

    /**
     * Values are kept in plain fields on this instance, not in the fragment's arguments Bundle.
     */
    public static AlertDialog create(AlertObj alertText, AlertListener callbackListener) {
        AlertDialog dialog = new AlertDialog();
        dialog.alertText = alertText;
        dialog.callbackListener = callbackListener;
        return dialog;
    }

    /**
     * Message and button texts, copied into the views by initView.
     */
    public static class AlertObj {
        public String alert_text;
        public String left_text;
        public String right_text;

        public AlertObj() {

        }

        public AlertObj(String alert_text, String left_text, String right_text) {
            this.alert_text = alert_text;
            this.left_text = left_text;
            this.right_text = right_text;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setStyle must run before the dialog is created, hence onCreate; theme 0 keeps the
        // default theme.
        int style = DialogFragment.STYLE_NO_TITLE;
        setStyle(style, 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_alert_dialog, container, false);
        initView(view);
        return view;
    }

    private void initView(View v) {
        alert_text = (TextView) v.findViewById(R.id.alter_text);
        bottom_left = (TextView) v.findViewById(R.id.bottom_left);
        bottom_right = (TextView) v.findViewById(R.id.bottom_right);
        // Without an AlertObj, the layout's own texts stay.
        if (alertText != null) {
            alert_text.setText(alertText.alert_text);
            bottom_left.setText(alertText.left_text);
            bottom_right.setText(alertText.right_text);
        }
        bottom_left.setOnClickListener(listener);
        bottom_right.setOnClickListener(listener);
    }

    android.view.View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bottom_left:
                    if (isAnimateClose) {
                        Message msg = Message.obtain();
                        msg.what = COLOR_SHOW;
                        msg.obj = bottom_left;
                        handler.sendMessage(msg);
                        Message msg1 = Message.obtain();
                        msg1.what = COLOR_HIDE;
                        msg1.obj = bottom_left;
                        handler.sendMessageDelayed(msg1, 500);
                        // The 600 ms delay lets the highlight show and clear before the callback
                        // runs.
                        handler.sendEmptyMessageDelayed(LEFT_CLICK, 600);
                    } else if (callbackListener != null)
                        callbackListener.onBottomLeftClick();
                    break;
                case R.id.bottom_right:
                    if (isAnimateClose) {
                        Message msg = Message.obtain();
                        msg.what = COLOR_SHOW;
                        msg.obj = bottom_right;
                        handler.sendMessage(msg);
                        Message msg1 = Message.obtain();
                        msg1.what = COLOR_HIDE;
                        msg1.obj = bottom_right;
                        handler.sendMessageDelayed(msg1, 500);
                        handler.sendEmptyMessageDelayed(RIGHT_CLICK, 600);
                    } else if (callbackListener != null)
                        callbackListener.onBottomRightClick();
                    break;
            }
        }
    };

    public interface AlertListener {
        void onBottomLeftClick();

        void onBottomRightClick();
    }

    public boolean isAnimateClose() {
        return isAnimateClose;
    }

    /**
     * Read on each click, so it takes effect for any tap made after it is set.
     */
    public void setAnimateClose(boolean isAnimateClose) {
        this.isAnimateClose = isAnimateClose;
    }

    /**
     * Takes color values, not resource IDs. Calls made before onCreateView builds the views have
     * no effect.
     */
    public void setTextColor(int color_left, int color_right) {
        if (bottom_left != null && bottom_right != null) {
            bottom_left.setTextColor(color_left);
            bottom_right.setTextColor(color_right);
        }
    }

}
