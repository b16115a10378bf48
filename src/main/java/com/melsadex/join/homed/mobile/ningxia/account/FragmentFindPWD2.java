/*
 * Runs the second step of password recovery: it shows a picture code, requests an SMS code for the
 * entered phone or email, then checks that SMS code and opens ResetPasswordActivity. The picture
 * code comes from getCodeFromServer, which fetches and stores an access token in Config when none
 * is held, then calls getPictureCode. getPictureCode decodes the image and stores the picid that
 * the SMS request sends back. The handler runs the resend countdown: REQUEST_CODE greys out and
 * detaches the request button and image, RUN_SECOND ticks once a second, and at the end both are
 * restored and a new picture code is loaded. Both server calls send the username from the
 * arguments as their first value, not the typed account.
 */
package com.melsadex.join.homed.mobile.ningxia.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.AsyncHttpResponseHandler;
import cn.melsadex.android.util.LogUtils;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.mobile.ningxia.BaseFragment;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.utils.Utils;
import com.melsadex.join.homed.utils.APIManager;
import com.melsadex.join.homed.utils.ToastUtils;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentFindPWD2 extends BaseFragment {
	String TAG = "FragmentFindPWD2";
	ImageView back;
	EditText account;
	EditText picture_code;
	EditText sms_code;
	TextView tv_request, next;
	ProgressBar loading;
	ImageView code_img;
	private static final int REQUEST_CODE = 1;
	String pincode;
	String picid;
	private static final int REQUEST_LAST = 120;
	/**
	 * Seconds left in the resend countdown; it is decremented on each displayed tick and reset to
	 * REQUEST_LAST when the countdown ends.
	 */
	private int time_last = REQUEST_LAST;
	String username;
	private final static int RUN_SECOND = 2;
	private final static int JUMP_PAGE = 3;
	/**
	 * Measured size of code_img, read after the delayed post in initUI.
	 */
	private int imgW;
	private int imgH;

	public static FragmentFindPWD2 getInstance(String username) {
		FragmentFindPWD2 f = new FragmentFindPWD2();
		Bundle b = new Bundle();
		b.putString("username", username);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
		// getArguments() is only set by getInstance, so creating the fragment any other way leaves
		// it null here.
		username = getArguments().getString("username");
		View v = inflater.inflate(R.layout.activity_find_password, container, false);
		initUI(v);
		return v;
	}
	
	private void initUI(View v) {
		back = (ImageView) v.findViewById(R.id.title_back);
		back.setOnClickListener(listener);
		((TextView) v.findViewById(R.id.title_text)).setText("密码找回");
		sms_code = (EditText) v.findViewById(R.id.register_phone);
		sms_code.setHint("输入您的短信验证码");
		tv_request = (TextView) v.findViewById(R.id.request_verify_code);
		tv_request.setOnClickListener(listener);
		loading = (ProgressBar) v.findViewById(R.id.loading);
		account = (EditText) v.findViewById(R.id.sms_verification_code);
		account.setHint("手机号/邮箱账号");
		picture_code = (EditText) v.findViewById(R.id.picture_code);
		picture_code.setHint("图片验证码");
		code_img = (ImageView) v.findViewById(R.id.code_img);
		// Waits 500 ms so code_img has been laid out and has a real size, then loads the first
		// picture code.
		code_img.postDelayed(new Runnable() {
			@Override
			public void run() {
				imgW = code_img.getWidth();
				imgH = code_img.getHeight();
				getCodeFromServer();
			}
		}, 500);
		// Pre-fills the account only when username is 11 digits starting with 1, for example
		// 13800000000; other usernames leave the field empty.
		if(!TextUtils.isEmpty(username) && username.length() == 11 && username.startsWith("1") && TextUtils.isDigitsOnly(username)){
			account.setText(username);
		}
		next = (TextView) v.findViewById(R.id.login_or_next);
		next.setText("下一步");
		code_img.setOnClickListener(listener);
		next.setOnClickListener(listener);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops queued countdown and navigation messages so the handler does not touch views after
		// the fragment is destroyed.
		handler.removeMessages(JUMP_PAGE);
		handler.removeMessages(RUN_SECOND);
		handler.removeMessages(REQUEST_CODE);
	}
	
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.title_back:
				getActivity().getSupportFragmentManager().popBackStack();
				break;
			case R.id.request_verify_code:
				if (TextUtils.isEmpty(account.getText())) {
					showTip("手机号/邮箱输入有误，请重新输入");
				} else {
				   // Accepts any text containing "@", or exactly 11 digits starting with 1;
				   // "13800000000" passes, while "23800000000" or "1380000000" (10 digits) show
				   // the error tip.
				   if (account.getText().toString().contains("@") || Pattern.matches("^1[0-9]{10}$", account.getText().toString())) {
						if (TextUtils.isEmpty(picture_code.getText())) {
							showTip("图片验证码不可为空");
						} else {
							// The argument expression also stores the typed picture code in
							// pincode; picid is whatever the last successful getPictureCode left,
							// and stays null if none has succeeded yet.
							APIManager.getInstance().getVerifyCodeV2(username,
									account.getText().toString(), 1, 2,
									 pincode = picture_code.getText().toString(), picid,
									new JSONApiHelper.StringResponseListener() {
										@Override
										public void onResponse(String content) {
											if (content != null) {
												LogUtils.e("---content:" + content);
												try {
													JSONObject response = new JSONObject(
															content);
													int ret = response.getInt("ret");
													// A nonzero ret shows a tip: 9102 and 9220 each get
													// their own message and any other code gets the
													// generic SMS failure text; only ret 0 starts the
													// countdown.
													if (ret != 0) {
														if(ret == 9102){
															showTip("用户没有验证该手机号");
														}else if (ret == 9220) {
															showTip(getResources().getString(
																	R.string.error_picture_code));
														}else {
															showTip(getResources().getString(
																	R.string.faild_get_sms_code));
														}
													} else {
														handler.sendEmptyMessage(REQUEST_CODE);
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											} else {
												showTip("请查看网络");
											}
										}
									});
						}
				   }else {
					     showTip("手机号/邮箱输入有误，请重新输入");
				   }
				}
				break;
			case R.id.code_img:
				getCodeFromServer();
				break;
			case R.id.login_or_next:
				if (TextUtils.isEmpty(account.getText())) {
					showTip("手机号/邮箱不可为空");
				} else if (TextUtils.isEmpty(picture_code.getText())) {
					showTip("图片验证码不可为空");
				} else if (TextUtils.isEmpty(sms_code.getText())) {
					showTip("短信验证码不可为空");
				} else {
					// Disabled until the validation response arrives and re-enabled first thing in
					// onResponse, whatever the outcome.
					next.setClickable(false);
					APIManager.getInstance().validateVerifyCode(username,
							sms_code.getText().toString(), 2, "",
							new JSONApiHelper.StringResponseListener() {
								@Override
								public void onResponse(String content) {
									next.setClickable(true);
									if (content == null) {
										showTip("请查看网络");
										return;
									}
									try {
										JSONObject jsonobj = new JSONObject(content);
										int ret = jsonobj.getInt("ret");
										LogUtils.d(TAG, "ret:" + ret);
										if (ret != 0) {
											showTip(getResources().getString(
													R.string.error_sms_code));
										} else {
                                            Intent i=new Intent(getActivity(), ResetPasswordActivity.class);
                                            // The "code" from a successful check is passed with
                                            // username to ResetPasswordActivity; if "code" is
                                            // missing the JSONException skips the start.
                                            i.putExtra("code", jsonobj.getString("code"));
                                            i.putExtra("username", username);
                                            startActivity(i);
											// JUMP_PAGE clears pending REQUEST_CODE and JUMP_PAGE
											// messages; a RUN_SECOND tick already queued keeps
											// running.
											handler.sendEmptyMessage(JUMP_PAGE);

										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * All countdown state is changed only on this handler, which runs on the thread that created
	 * the fragment.
	 */
	Handler handler = new Handler() {
		@Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case JUMP_PAGE:
            	 removeMessages(REQUEST_CODE);
            	 removeMessages(JUMP_PAGE);
            	break;
            case RUN_SECOND:
                // Once detached, getResources would fail, so the tick stops here and is not
                // rescheduled.
                if(!isAdded()){
                    return;
                }
                tv_request.setText(""+ String.format(getResources().getString(R.string.load_after_seconds),
                       time_last--));
                // Trace: REQUEST_CODE shows 120 and leaves 119; each tick shows the value and
                // decrements, so after showing 0 the field is -1 and the button is restored, about
                // 121 seconds after the request.
                if (time_last == -1) {
                    time_last = REQUEST_LAST;
                    getCodeFromServer();
                    tv_request.setBackgroundColor(getResources().getColor(Config.currentThemeColorId));
                    tv_request.setTextColor(getResources().getColor(R.color.white));
                    tv_request.setText(getResources().getString(R.string.get_sms_code));
                    tv_request.setOnClickListener(listener);
                    code_img.setOnClickListener(listener);
                } else {
                    sendEmptyMessageDelayed(RUN_SECOND, 1000);
                }
                break;
                case REQUEST_CODE:
        			// Greys the button and removes both click listeners so neither a new SMS
        			// request nor a new picture code can be triggered during the countdown.
        			tv_request.setBackgroundColor(Color.parseColor("#E1E1E1"));
					tv_request.setTextColor(Color.parseColor("#686868"));
                    tv_request.setText( String.format(getResources().getString(R.string.load_after_seconds), time_last--));
					tv_request.setOnClickListener(null);
					code_img.setOnClickListener(null);
					sendEmptyMessageDelayed(RUN_SECOND, 1000);
                	break;
            default:
            	break;
            }
        }

    };

	/**
	 * Shows the spinner in place of the image until a new bitmap is decoded. On a reported
	 * failure, the image is shown again so it can be tapped to retry.
	 */
	public void getCodeFromServer() {
		// The spinner replaces the image at once; every failure path below calls showCodeImage so
		// the image becomes tappable again.
		loading.setVisibility(View.VISIBLE);
		code_img.setVisibility(View.GONE);
		// check net state;
		if (!Utils.checkInternet()) {
			ToastUtils.toastShow(Gravity.CENTER, getActivity(), getResources()
					.getString(R.string.network_disconnection));
			showCodeImage();
			return;
		}
		// get three-party access_token
		if (Config.access_token == null || Config.access_token.equals("0")
				|| TextUtils.isEmpty(Config.access_token)) {
			APIManager.getInstance().getThirdToken("1",
					getResources().getString(R.string.app_name), getActivity(), new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(Throwable error, String content) {
							showTip("获取三方token失败");
							showCodeImage();
						}

						@Override
						public void onSuccess(String content) {
							LogUtils.e("---------token response received");
							if(content != null){
								try {
									JSONObject info = new JSONObject(content);
									if(info.getInt("ret") != 0){
										showTip("获取三方token失败");
										showCodeImage();
									}else{
										// The token is kept in the shared Config field, so later
										// calls skip this request until it is cleared.
										Config.access_token = info.getString("access_token");
										getPictureCode();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									showCodeImage();
								}
							}else{
								showTip("获取三方token失败");
								showCodeImage();
							}
						}
					});
		} else {
			getPictureCode();
		}
	}
	
	private void getPictureCode() {
		APIManager.getInstance().getPictureCode("100*40",
				new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String content) {
						LogUtils.e("---------register:" + content);
						if(content != null){
							try {
								JSONObject info = new JSONObject(content);
								if(info.getInt("ret") != 0){
									showTip("获取图片验证码失败, 点击刷新");
									showCodeImage();
								}else{
									String s = info.getString("image");
									// Keeps the text after the first comma, such as the payload of
									// "data:image/png;base64,xxxx"; with no comma indexOf gives
									// -1, so the whole string is kept.
									String image = (String) s.subSequence(s.indexOf(",")+1, s.length());
									stringtoBitmap(code_img,(int) (imgW * 2.2f),imgH * 2, image);
									// picid is stored only after the image is set, and is left
									// unchanged when ret is nonzero or parsing fails.
									picid = info.getString("picid");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								showCodeImage();
							}
						}else{
							showTip("请检查网络");
							showCodeImage();
						}
					}
				});
	}
	
    public Bitmap stringtoBitmap(ImageView img,int width, int height,String string){
        Bitmap bitmap = null;
        try {
            // If decoding throws, the exception is only logged and the visibility switch below is
            // skipped, so the spinner stays visible and the image stays hidden.
            byte[] bitmapArray = Base64.decode(string, Base64.DEFAULT);           
            // decodeByteArray returns null for bytes it cannot decode, which clears the image
            // instead of throwing.
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
            img.setImageBitmap(bitmap);
            loading.setVisibility(View.GONE);
            code_img.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void showCodeImage() {
        loading.setVisibility(View.GONE);
        code_img.setVisibility(View.VISIBLE);
    }

}
