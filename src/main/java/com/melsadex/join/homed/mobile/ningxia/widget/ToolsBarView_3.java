/*
 * Builds the themed home toolbar with a search hint field, a history icon and a more icon that
 * opens a dimmed drop-down menu of remote control, QR scan, push and screen projection rows. The
 * view handles clicks from its own icons and from the popup rows, so one onClick switch covers
 * both, and each popup row closes the popup after acting. The popup is built on the first tap of
 * more and reused after that. show and hide slide the whole bar up and down, and each cancels the
 * other's running animation.
 */
package com.melsadex.join.homed.mobile.ningxia.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.melsadex.dlna.MainActivity;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.mobile.ningxia.MyHomeActivity;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.account.RemoteControlActivity;
import com.melsadex.join.homed.mobile.ningxia.message.SendMessage;
import com.melsadex.join.homed.mobile.ningxia.search.SearchActivity_2;
import com.melsadex.join.homed.qrcode.zbar.QRZbarActivity;

import java.util.ArrayList;

public class ToolsBarView_3 extends LinearLayout implements View.OnClickListener {


    ImageView history_record;
    ImageView search_icon;
    ImageView homed_logo;
    EditText input;
    ImageView more_icon;
    LinearLayout search_layout;
    /**
     * Popup rows; they stay null until showPopupWindow first builds the popup.
     */
    LinearLayout remoteLayout, scanLayout, historyLayout, pushLayout, screenProjectionLayout;
    Context context;
    View toolbar;
    AnimatorSet hideAnimatorSet;
    AnimatorSet backAnimatorSet;
    /**
     * Chooses the popup height: 150 dp with the projection row, 120 dp without it. It is read only
     * when the popup is first built.
     */
    boolean showScreenPrijection = true;
    private View layout;
    private PopupWindow popupWindow;
    public ToolsBarView_3(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        // With attach set to true, inflate returns this view, so animating toolbar moves the whole
        // bar.
        toolbar = LayoutInflater.from(context).inflate(R.layout.toolbar_home_2, this, true);
        this.setBackgroundColor(getResources().getColor(Config.currentThemeColorId));
        search_layout = (LinearLayout) findViewById(R.id.search_layout);
        search_layout.setVisibility(View.INVISIBLE);
        search_icon = (ImageView) findViewById(R.id.icon_search);
        homed_logo = (ImageView) findViewById(R.id.actionbar_smallTitle);
        input = (EditText) findViewById(R.id.text_input);
        history_record = (ImageView) findViewById(R.id.icon_history);
        more_icon = (ImageView) findViewById(R.id.icon_more);

        // Only the search, more and history icons get listeners here; the popup rows are wired
        // when the popup is created.
        search_icon.setOnClickListener(this);
        setOnTouchListener();

        more_icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                showPopupWindow(v);
            }
        });

        history_record.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.remote_layout:
                Intent intent = new Intent(getContext(), RemoteControlActivity.class);
                getContext().startActivity(intent);
                // popupWindow is non-null here, because these row ids reach this listener only
                // through showPopupWindow, after it has created the popup.
                popupWindow.dismiss();
                break;
            case R.id.code_layout:
                QRZbarActivity.start(getContext());
                popupWindow.dismiss();
                break;
            case R.id.push_layout:
                // A login flag of zero or below shows a log-in prompt instead of sending; the
                // popup closes in both cases.
                if (Config.islogin <= 0) {
                    Toast.makeText(context,"请先登录",Toast.LENGTH_LONG).show();
                } else {
                    SendMessage.getInstance(context).sendPullMessage(10101l);
                }
                popupWindow.dismiss();
                break;
            case R.id.screen_projection_layout:
                Intent dlan = new Intent(getContext(), MainActivity.class);
                getContext().startActivity(dlan);
                popupWindow.dismiss();
                break;
            case R.id.icon_search:
                Intent search = new Intent(getContext(), SearchActivity_2.class);
                // The current hint, if one is set, is passed to the search screen.
                if (input.getHint() != null) search.putExtra(SearchActivity_2.PARAM_HINT, input.getHint().toString());
                getContext().startActivity(search);
                break;
            case R.id.icon_history:
                Intent history = new Intent(getContext(), MyHomeActivity.class);
                history.putExtra("type", MyHomeActivity.Fragment_HistoryList);
                getContext().startActivity(history);
                break;
        }
    }

    public void setSearchHintText(CharSequence hint) {
        if (input != null) {
            input.setHint(hint);
        }
    }

    /**
     * show the toolBar;
     */
    public void show() {
        // Cancels a running hide first so the two animations never set translationY at the same
        // time.
        if (hideAnimatorSet != null && hideAnimatorSet.isRunning()) {
            hideAnimatorSet.cancel();
        }
        // Starting from the current translationY lets a show pick up where an interrupted hide
        // stopped: a 120 px bar halted at -60 moves from -60 to 0 over 300 ms. The alpha animator
        // holds opacity at 1.
        if (backAnimatorSet == null || !backAnimatorSet.isRunning()) {
            backAnimatorSet = new AnimatorSet();
            ObjectAnimator header = ObjectAnimator.ofFloat(toolbar, "translationY", toolbar.getTranslationY(), 0);
            ObjectAnimator body = ObjectAnimator.ofFloat(toolbar, "alpha", 1, 1);
            ArrayList<Animator> animators = new ArrayList<>();
            animators.add(header);
            animators.add(body);
            backAnimatorSet.setDuration(300);
            backAnimatorSet.playTogether(animators);
            backAnimatorSet.start();
        }
    }

    /**
     * hide the toolbar
     */
    public void hide() {
        if (backAnimatorSet != null && backAnimatorSet.isRunning()) {
            backAnimatorSet.cancel();
        }
        // A hide that is already running is left alone; otherwise the bar slides up by its own
        // height, so a 120 px bar moves from 0 to -120 over 200 ms.
        if (hideAnimatorSet == null || !hideAnimatorSet.isRunning()) {
            hideAnimatorSet = new AnimatorSet();
            ObjectAnimator header = ObjectAnimator.ofFloat(toolbar, "translationY", toolbar.getTranslationY(), -toolbar.getHeight());
            ObjectAnimator body = ObjectAnimator.ofFloat(toolbar, "alpha", 1, 1);
            ArrayList<Animator> animators = new ArrayList<>();
            animators.add(header);
            animators.add(body);
            hideAnimatorSet.setDuration(200);
            hideAnimatorSet.playTogether(animators);
            hideAnimatorSet.start();
        }
    }

    /**
     * searchView touch listener
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setOnTouchListener() {
        input.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        break;

                }
                // Returning true consumes every touch, so the EditText's own handling never runs
                // and the field cannot be focused for typing.
                return true;
            }
        });
    }

    private void showPopupWindow(View v) {
        // The popup and its row listeners are created once; later calls reuse them.
        if (popupWindow == null) {
            LayoutInflater mLayoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            layout = mLayoutInflater.inflate(R.layout.popupwindow_toolbar_home, null);

            if (!showScreenPrijection) {
                popupWindow = new PopupWindow(layout, (int) Config.dp2px(110), (int) Config.dp2px(120), true);
            } else {
                popupWindow = new PopupWindow(layout, (int) Config.dp2px(110), (int) Config.dp2px(150), true);
            }
            remoteLayout = (LinearLayout) layout.findViewById(R.id.remote_layout);
            scanLayout = (LinearLayout) layout.findViewById(R.id.code_layout);
            pushLayout = (LinearLayout) layout.findViewById(R.id.push_layout);
            screenProjectionLayout = (LinearLayout) layout.findViewById(R.id.screen_projection_layout);


            remoteLayout.setOnClickListener(this);
            scanLayout.setOnClickListener(this);
            pushLayout.setOnClickListener(this);
            screenProjectionLayout.setOnClickListener(this);

            if (!showScreenPrijection) {
                screenProjectionLayout.setVisibility(GONE);
            }
        }
        // These settings are applied on every show, so the popup takes focus and a touch outside
        // it closes it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // Dims the host window to 70 percent; the dismiss listener set next restores full opacity.
        backgroundAlpha(0.7f);

        popupWindow.setOnDismissListener(new poponDismissListener());
        // measure(0, 0) passes an unspecified spec, so the content reports its natural width.
        popupWindow.getContentView().measure(0, 0);
        int measuredWidth = popupWindow.getContentView().getMeasuredWidth();
        // Integer math: with a 110 dp popup of 220 px and content measuring 200 px, 220/9 is 24,
        // times 5 is 120, so offsetX is -80 and the menu shifts left of the anchor's left edge. It
        // sits 4 px below the anchor.
        int offsetX = popupWindow.getWidth()/9*5 -measuredWidth;
        popupWindow.showAsDropDown(v,offsetX,4);

    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 透明度 0.0~1.0
     */
    public void backgroundAlpha(float bgAlpha) {
        // context must be an Activity, or this cast throws; setting the attributes back on the
        // window applies the new alpha.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // Runs on every dismissal, whether from a row tap or a touch outside, and undoes the
            // 0.7 dim.
            backgroundAlpha(1f);
        }
    }
}
