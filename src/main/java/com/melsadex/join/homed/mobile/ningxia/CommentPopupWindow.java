/*
 * Bottom popup where a logged-in user writes a comment for a video, with an optional comment id.
 * The send button and the keyboard Enter key both check Config.islogin, trim the input and call
 * writeComments. That method rejects empty text, posts a JSON body to score/comment and, on ret 0,
 * notifies the CommentListener and dismisses the popup. Every other outcome shows a failure dialog
 * and leaves the popup open. The soft keyboard is toggled 200 ms after construction.
 */
package com.melsadex.join.homed.mobile.ningxia;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melsadex.android.net.http.AsyncHttpClient;
import cn.melsadex.android.net.http.AsyncHttpResponseHandler;
import cn.melsadex.android.util.LogUtils;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.mobile.ningxia.widget.MessageDialog;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentPopupWindow extends PopupWindow {

	private FragmentActivity mContext;
	private Handler mHandler;
	private String text;
	private String video_id;
	/**
	 * Sent as commentid only when it is non-empty.
	 */
	private String comment_id;
	private EditText input;
	private CommentListener mListener;
	
	public CommentPopupWindow(final FragmentActivity context, final String video_id,
			final String commment_id, CommentListener listener) {
		super(context);
		this.mContext = context;
		this.video_id = video_id;
		this.comment_id = commment_id;
		this.mListener = listener;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the layout's own root size is not applied; setWidth and
		// setHeight below set the size instead.
		View view = inflater.inflate(R.layout.popwindow_write_comment, null);
		
		input = (EditText) view.findViewById(R.id.input);
		TextView cancle = (TextView) view.findViewById(R.id.cancle);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				text = input.getText().toString();
				dismiss();
			}
		});

		TextView send = (TextView) view.findViewById(R.id.send);
		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if(Config.islogin>0){
					text = input.getText().toString().trim();
					writeComments(video_id, text,comment_id);
				}else{
					MessageDialog dialog = MessageDialog.getInstance(105,"登录才能评论，请先登录!");
					dialog.show(context.getSupportFragmentManager(), "tipDialog");
				}
			}
		});
		this.setContentView(view);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// The popup must be focusable, or the EditText cannot take focus and keyboard input.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// A transparent, non-null background lets PopupWindow handle the back key and outside
		// touches.
		ColorDrawable dw = new ColorDrawable(0);
		this.setBackgroundDrawable(dw);
		// Resizes the popup for the keyboard so the input and send button stay above it.
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		input.setOnKeyListener(new View.OnKeyListener(){

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Reacts only to ACTION_DOWN, so one Enter press sends once and not a second time
				// on key up. Returning false lets the EditText still handle the key.
				if (event.getAction() == KeyEvent.ACTION_DOWN){
					if (keyCode == KeyEvent.KEYCODE_ENTER){
						//点击了手机键盘的回车键
						if(Config.islogin>0){
							text = input.getText().toString().trim();
							writeComments(video_id, text,comment_id);
						}else{
							MessageDialog dialog = MessageDialog.getInstance(105,"登录才能评论，请先登录!");
							dialog.show(context.getSupportFragmentManager(), "tipDialog");
						}
					}
				}
				return false;
			}
		});

		mHandler = new Handler();
		// The delay lets the popup appear and the input take focus first. toggleSoftInput flips
		// the keyboard state, so it opens when the keyboard is hidden.
		mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200);
	}
	
	/**
	 * Its parameters shadow the fields with the same names; callers pass the fields in.
	 */
	void writeComments(String video_id, String text,String comment_id) {
		
		if(TextUtils.isEmpty(text)){
			MessageDialog dialog = MessageDialog.getInstance(105,"评论内容不能为空!");
			dialog.show(mContext.getSupportFragmentManager(), "tipDialog");
			return;
		}
		
		String posturl = Config.SERVER_SLAVE + "score/comment";
		JSONObject para = new JSONObject();

		AsyncHttpClient mClient = new AsyncHttpClient();
		HttpEntity entity = null;
		try {
			para.put("accesstoken", Config.access_token);
			para.put("id", video_id);
			para.put("comment", text);
			para.put("commentsource", "3");
			if (!TextUtils.isEmpty(comment_id)) {
				para.put("commentid", comment_id);
			}
			entity = new StringEntity(para.toString(), "UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		mClient.post(mContext, posturl, entity, "text/html",
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						
						// A null response, a nonzero ret and unparsable JSON all show the same
						// failure dialog and keep the popup open so the user can retry.
						if(content!= null){
							try {
								LogUtils.d("CommentPopupWindow",content);
								JSONObject resultObj1 = new JSONObject(content);
								int retCode = resultObj1.getInt("ret");
								if (retCode == 0) {
									// The listener runs before dismiss and only on ret 0.
									if(mListener!=null)
										mListener.onSuccess();
									dismiss();
								}else{
									MessageDialog dialog = MessageDialog.getInstance(105,"评论失败!");
									dialog.show(mContext.getSupportFragmentManager(), "tipDialog");
								}
								
							} catch (JSONException e) {
								MessageDialog dialog = MessageDialog.getInstance(105,"评论失败!");
								dialog.show(mContext.getSupportFragmentManager(), "tipDialog");
							}
						}else{
							MessageDialog dialog = MessageDialog.getInstance(105,"评论失败!");
							dialog.show(mContext.getSupportFragmentManager(), "tipDialog");
						}
						super.onSuccess(content);
					}
				});
	}
	
	public interface CommentListener {
		void onSuccess();
	}
}
