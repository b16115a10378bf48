/*
 * Shows a message dialog whose text and buttons depend on a type that a static getInstance call
 * sets before the view is created. initUI finds the content text and three buttons, then
 * dispatches on the type to fill them in. The auto tip hides the button row and dismisses itself
 * after SHOWTIME ms through a Handler. Clicks on the default listener dismiss the dialog and
 * report the button to an optional DialogClickListener; the token-error and login dialogs replace
 * the left and right listeners. Type, tip text and views are static, so a getInstance() without a
 * type keeps those from the previous call.
 */
package com.melsadex.join.homed.mobile.ningxia.widget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.melsadex.android.util.LogUtils;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.database.userInfo;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.account.LoginActivity;

public class MessageDialog extends DialogFragment {
	
	public static MessageDialog getInstance(int type){
		messageDialog = new MessageDialog();
		diaologType = type;
		return messageDialog;
	}
	public static MessageDialog getInstance(int type ,String t){
		messageDialog = new MessageDialog();
		diaologType = type;
		tipText = t;
		return messageDialog;
	}
	
	/**
	 * Keeps whatever type and tip text an earlier call left. The type starts at 100, which equals
	 * TYPE_DEFAULT, and that type fills in no text.
	 */
	public static MessageDialog getInstance() {
		messageDialog = new MessageDialog();
		return messageDialog;
	}

	private static MessageDialog messageDialog=null;
	private static TextView top;
	private static Button left, center, right;
	private View bottom;
	private DialogClickListener listener;
	public static int diaologType = 100;
	public static String tipText = "";
	public static final int HIDE_DIALOG = 1;
	public static final int SHOWTIME = 1000;
	private Handler mHandler;

	public static final int TYPE_DEFAULT = 0x64;
	public static final int TYPE_NOINTERNRT = 0x65;
	public static final int TYPE_TOKENERROR = 0x67;
	public static final int TYPE_LOGIN = 0x68;
	public static final int TYPE_TIP = 0x69;
	public static final int TYPE_AUTOTIP = 0x6A;// 可自动消失的提示框

	public static final int BUTTON_TOP = 0x65;
	public static final int BUTTON_LEFT = 0x66;
	public static final int BUTTON_CENTER = 0x67;
	public static final int BUTTON_RIGHT = 0x68;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		int style = DialogFragment.STYLE_NO_TITLE;
		// The style is set before super.onCreate so the dialog is built without a title.
		setStyle(style, 0);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtils.i("MessageDialog,onCreateView");
		View v = inflater.inflate(R.layout.dialog_message, container,
				false);
		initUI(v);
		return v;
	}

	private void initUI(View v) {
		LogUtils.i("MessageDialog,initUI");
		top = (TextView) v.findViewById(R.id.dialog_content);
		left = (Button) v.findViewById(R.id.dialog_left);
		center = (Button) v.findViewById(R.id.dialog_center);
		right = (Button) v.findViewById(R.id.dialog_right);
		left.setOnClickListener(clickListener);
		center.setOnClickListener(clickListener);
		right.setOnClickListener(clickListener);
		bottom = v.findViewById(R.id.dialog_bottom);
		
		// The auto tip offers no buttons, so its button row is hidden.
		if(diaologType == TYPE_AUTOTIP){
			bottom.setVisibility(View.GONE);
		}else{
			bottom.setVisibility(View.VISIBLE);
		}
		
		// The Handler is created only here, so setDismiss can be used only after the view has been
		// created.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if( msg.what == HIDE_DIALOG ) {
					// Dismisses only while the dialog is still visible, so an already-closed
					// dialog is not dismissed again.
					if( isVisible() ) {
						dismiss();
					}
				}
				super.handleMessage(msg);
			}
		};

		// Any other type, including TYPE_DEFAULT, leaves the layout's own text and visibility
		// unchanged.
		switch (diaologType) {
		case TYPE_NOINTERNRT:
			this.showNoInternetDialog();
			break;
		case TYPE_TOKENERROR:
			this.showTokenErrorDialog();
			break;
		case TYPE_LOGIN:
			this.showLoginDialog();
			break;
		case TYPE_TIP:
			this.showTip();
			break;
		case TYPE_AUTOTIP:
			this.showAutoTip();
			break;
		default:
			break;
		}

	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Maps the clicked view's id to a BUTTON_ constant, falling back to BUTTON_TOP for any
			// other id.
			int which = BUTTON_TOP;
			switch (v.getId()) {
			case R.id.dialog_content:
				which = BUTTON_TOP;
				break;
			case R.id.dialog_left:
				which = BUTTON_LEFT;
				break;
			case R.id.dialog_center:
				which = BUTTON_CENTER;
				break;
			case R.id.dialog_right:
				which = BUTTON_RIGHT;
				break;

			default:
				break;
			}
			// The dialog is dismissed before the listener is told which button was pressed.
			dismiss();
			if (listener != null) {
				listener.onMessageDialogClick(which);
			}
		}
	};

	public void showNoInternetDialog() {

		setText(getResources().getString(R.string.error_no_internet), null,
				getResources().getString(R.string.sure), null);
		setVisible(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);

	}

	public void showTokenErrorDialog() {
		setText(getResources().getString(R.string.error_token_error),
				"马上登陆", null, "游客身份");
		setVisible(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
		// Replacing the shared clickListener means these two buttons no longer notify the
		// DialogClickListener.
		left.setOnClickListener(null);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				dismiss();
			}
		});

		right.setOnClickListener(null);
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The guest choice clears the "homed" preferences and saves the stored user for
				// Config.user_id with state 0. It then re-initialises the preferences and
				// dismisses the dialog.
				SharedPreferences preference = getActivity().getSharedPreferences("homed", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preference.edit();
				editor.clear();
				editor.commit();
				userInfo info = dbHelper.getInstance(getActivity()).getUser(Config.user_id + "");
				if(info != null){
					info.setState(0);
					dbHelper.getInstance(getActivity()).insertUser(info);
				}
				Config.initHomedPreferences(getActivity(), false);
				dismiss();
			}
		});
	}

	public void showLoginDialog() {
		setText(getResources().getString(R.string.dialog_login),
				"立即登录", "",
				"继续浏览");
		setVisible(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
		left.setOnClickListener(null);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				dismiss();
			}
		});

		right.setOnClickListener(null);
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

	}
	
	public void showTip(){
		// Uses the static tipText set by getInstance(type, text), so the text must be set before
		// the view is created.
		setText(tipText,null,getResources().getString(R.string.sure),null);
		setVisible(View.VISIBLE,View.GONE,View.VISIBLE,View.GONE);
		
	}
	public void showAutoTip(){
		setText(tipText,null,null,null);
		setVisible(View.VISIBLE,View.GONE,View.GONE,View.GONE);
		// Schedules the self-dismiss SHOWTIME ms, one second, after the tip is filled in.
		setDismiss();
	}

	public void setText(String text_top,String text_left,String text_center,String text_right){
		top.setText(text_top);
		left.setText(text_left);
		center.setText(text_center);
		right.setText(text_right);
	}
	
	public void setVisible(int visible_top, int visible_left, int visible_center ,int visible_right){
		top.setVisibility(visible_top);
		left.setVisibility(visible_left);
		center.setVisibility(visible_center);
		right.setVisibility(visible_right);
	}
	
	public void setDialogClickListener(DialogClickListener mlistener){
		listener = mlistener;
	}
	
	public void setDismiss() {
		setDismiss(SHOWTIME);
	}
	
	public void setDismiss(long time){
		// Clearing any pending hide first means the latest call sets the only deadline.
		mHandler.removeMessages(HIDE_DIALOG);
		mHandler.sendEmptyMessageDelayed(MessageDialog.HIDE_DIALOG, time );
	}
	
	@Override     
    public void show(FragmentManager manager, String tag) {
		// A second show while already visible is ignored, so the same instance is not shown twice.
		if (isVisible()) {
			return;
		}
		super.show(manager, tag);
    }
	
	public boolean isshowing(){
		return isVisible();
	}

}
