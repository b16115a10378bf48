/*
 * Lets the user verify a phone number with an SMS code, or cancel an existing verification,
 * against the account server. The bind argument picks the mode. When it is false the screen shows
 * an entry form and the confirm button calls bindAccount; when it is true the given number is
 * pre-filled and locked and the confirm button calls unbindAccount. Text watchers enable the send
 * button once the number looks like a mobile number, and the confirm button once the code has 4 or
 * 6 characters. getVerifyCode requests a code and, on success, starts a 120-second TimeCount that
 * relabels and locks the send button until the count ends.
 */
package com.melsadex.join.homed.mobile.ningxia.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.util.LogUtils;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.helper.OperationUtils;
import com.melsadex.join.homed.mobile.ningxia.BaseFragment;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneBindFragment extends BaseFragment {
	public static String TAG = PhoneBindFragment.class.getSimpleName();
	private TextView info;
	private EditText phonenumber;
	private EditText verifycode;
	private Button send;
	private Button bind;
	private TextView title;
	private ImageView back;
	/**
	 * True means the number is already verified and this screen cancels that verification. It also
	 * decides between bindView and unbindView.
	 */
	private Boolean bindphone = false;
	private String number = null;
	private TimeCount timeCount;
	private View view;

	/**
	 * onCreateView reads both arguments without checking the Bundle for null, so the fragment must
	 * be built here. The number is used only in bind mode.
	 */
	public static PhoneBindFragment createFragment(Boolean string, String number) {
		PhoneBindFragment f = new PhoneBindFragment();
		Bundle b = new Bundle();
		b.putBoolean("bind", string);
		b.putString("number", number);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		bindphone = getArguments().getBoolean("bind");
		number = getArguments().getString("number");

		View v = inflater.inflate(R.layout.fragment_phonebind, container,
				false);
		initView(v);
		return v;
	}

	public void initView(View v) {
		view = v.findViewById(R.id.phonebindView);
		back = (ImageView) v.findViewById(R.id.title_back);
		title = (TextView) v.findViewById(R.id.title_text);
		phonenumber = (EditText) v.findViewById(R.id.phonenumber);
		verifycode = (EditText) v.findViewById(R.id.verifycode);
		send = (Button) v.findViewById(R.id.send);
		bind = (Button) v.findViewById(R.id.bind);
		info = (TextView) v.findViewById(R.id.info);
		if (!bindphone) {
			title.setText("验证手机号码");
			info.setVisibility(View.VISIBLE);
		} else {
			title.setText("取消验证手机号码");
			info.setVisibility(View.INVISIBLE);
		}
		view.setOnClickListener(listener);
		back.setOnClickListener(listener);
		send.setOnClickListener(listener);
		bind.setOnClickListener(listener);

		// The mode setup runs before initViewControl attaches the text watchers, so the number
		// that bindView pre-fills never reaches the watcher, which is why bindView colors the send
		// button itself. initViewControl also creates timeCount, which getVerifyCode needs.
		if (bindphone) {
			bindView();
		} else {
			unbindView();
		}
		initViewControl();
	}

	public void bindView() {
		phonenumber.setText(number);
		phonenumber.setEnabled(false);
		bind.setText("确定");
		send.setBackgroundColor(getResources().getColor(
				Config.currentThemeColorId));
		send.setTextColor(getResources().getColor(R.color.black));
		// Both modes start with the confirm button unclickable; only the verification-code watcher
		// makes it clickable.
		bind.setClickable(false);
	}

	public void unbindView() {
		phonenumber.setEnabled(true);
		phonenumber.setHint("手机号码");
		bind.setText("确定");
		bind.setClickable(false);
	}

	/**
	 * One listener serves the background view, the back icon, the send button and the confirm
	 * button, switching on the view id. A tap on the background only hides the keyboard.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.phonebindView:
				OperationUtils.hideKeyboard(getActivity());
				break;
			case R.id.title_back:
				getActivity().onBackPressed();
				break;
			case R.id.send:
				String phoneString = phonenumber.getText().toString();
				// An empty number and a malformed number each get their own tip and leave the
				// switch through break, so no request is made.
				if (TextUtils.isEmpty(phoneString)) {
					showTip("请输入手机号码");
					break;
				} else if (!isNameValidate(phoneString)) {
					showTip("手机号输入有误");
					break;
				}
				// 获取手机验证码
				getVerifyCode();
				break;
			case R.id.bind:
				// In this mode the number field is locked, so the cancel path skips the number
				// checks and sends only the code.
				if (bindphone) {// 取消验证
					unbindAccount();
				} else {// 验证
					String strString = phonenumber.getText().toString();
					if (TextUtils.isEmpty(strString)) {
						showTip("请输入手机号码");
						break;
					} else if (!isNameValidate(strString)) {
						showTip("手机号输入有误");
						break;
					}
					// 绑定手机
					bindAccount();
				}
				break;
			default:
				break;
			}
		}
	};

	private boolean isNameValidate(String usrname) {
		// The number must be 11 characters: a 1, one character from the bracket class, then nine
		// digits (1 + 1 + 9 = 11). This is stricter than isMobileNo, so the send button can be
		// enabled for a number this check still rejects.
		String regex = "^1[0|3|4|5|7|8|9][0-9]{9}$";
		return Pattern.matches(regex, usrname);
	}

	/**
	 * 输入过程中控制控件状态
	 */
	void initViewControl() {
		phonenumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@SuppressLint("ResourceAsColor")
			@Override
			public void afterTextChanged(Editable s) {
				// Only the length and the leading 1 are checked here; the send handler applies the
				// full pattern.
				if (isMobileNo(s.toString())) {
					send.setBackgroundColor(getActivity()
							.getResources().getColor(
							Config.currentThemeColorId));
					send.setTextColor(getActivity()
							.getResources().getColor(R.color.black));
					send.setClickable(true);
				} else {
					send.setBackgroundColor(getActivity().getResources().getColor(
							R.color.phonebind_verify_button_color_unfocus));
					send.setTextColor(getActivity().getResources().getColor(
							R.color.phonebind_verify_button_textcolor));
					send.setClickable(false);
				}

			}
		});
		verifycode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A code of exactly 4 or 6 characters enables confirm. Any other length, including
				// 0 after the field is cleared, turns the button white and makes it unclickable.
				if (s.toString().length() == 4 || s.toString().length() == 6) {
					bind.setBackgroundColor(getActivity()
							.getResources().getColor(
							Config.currentThemeColorId));
					bind.setClickable(true);
				} else {
					bind.setBackgroundColor(getActivity().getResources().getColor(
							R.color.white));
					bind.setClickable(false);
				}
			}
		});

		// 120000 ms in total with a 1000 ms tick, giving a two-minute lockout. It must exist
		// before the success path of getVerifyCode calls start().
		timeCount = new TimeCount(120000, 1000);
	}

	/**
	 * 判断手机格式是否正确
	 * 
	 * @param mobiles
	 * @return
	 */
	public static Boolean isMobileNo(String mobiles) {

		// TextUtils.isEmpty returns true for null as well as for an empty string, so null input
		// returns false before length() is called.
		if (TextUtils.isEmpty(mobiles) || mobiles.length() != 11
				|| !mobiles.startsWith("1"))
			return false;
		return true;
	}

	/**
	 * 获取验证码
	 */
	void getVerifyCode() {
		// verifytype and accounttype are fixed at 1, and the number as typed goes into the account
		// parameter.
		String http = Config.SERVER_ACCESS + "account/user/get_verify_code?"
				+ "accesstoken=" + Config.access_token
				+ "&verifytype=1&accounttype=1&account="
				+ phonenumber.getText().toString();
		JSONApiHelper.callJSONAPI(MobileApplication.sApp,
        		JSONApiHelper.CallbackType.NoCache, http, null,
				new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String content) {
						if (content != null) {
							LogUtils.i(TAG, content);
							try {
								JSONObject json = new JSONObject(content);
								int ret = json.getInt("ret");
								// Only ret 0 starts the countdown. Any other ret shows a failure
								// tip and leaves the button as it was, and unparseable JSON is
								// only printed.
								if (ret == 0) {
									timeCount.start();
								} else {
									showTip("获取验证码失败！");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the count ends, the button is relabelled and made clickable whatever the number
			// field now holds.
			send.setText("重新获取");
			send.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Clickability is reset on every tick, which overrides the text watcher if it
			// re-enables the button while the count runs. Because of integer division, 59999 ms
			// left shows as 59 seconds.
			send.setClickable(false);
			send.setTextSize(14);
			send.setText("获取中" + millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * 绑定账号
	 */
	void bindAccount() {
		String http = Config.SERVER_ACCESS + "account/user/bind_account?"
				+ "accesstoken=" + Config.access_token + "&verifycode="
				+ verifycode.getText().toString()
				+ "&accounttype=1";
		JSONApiHelper.callJSONAPI(MobileApplication.sApp,
        		JSONApiHelper.CallbackType.NoCache, http, null,
				new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String content) {
						// The response can arrive after the fragment has been detached, when
						// getActivity() is null, so the callback stops there.
						if (getActivity() == null)
							return;
						if (content != null) {
							LogUtils.i(TAG, content);
							try {
								JSONObject json = new JSONObject(content);
								int ret = json.getInt("ret");
								// ret 9102 is handled the same as 0, both for the toast and for
								// the activity result.
								if (ret == 0 || ret == 9102) {
									Toast.makeText(getActivity(), "验证成功！", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(getActivity(), "验证失败！", Toast.LENGTH_SHORT).show();
								}
								InputMethodManager imm = (InputMethodManager) getActivity()
										.getSystemService(
												Context.INPUT_METHOD_SERVICE);
								if (imm.isActive()) {
									imm.hideSoftInputFromWindow(
											view.getWindowToken(), 0);
								}
								// The result tells the calling activity whether verification
								// succeeded, and finish() then closes this screen in either case,
								// provided the JSON reply parsed.
								if (ret == 0 || ret == 9102) {
									getActivity().setResult(getActivity().RESULT_OK);
								} else {
									getActivity().setResult(getActivity().RESULT_CANCELED);
								}
								
								getActivity().finish();
							} catch (JSONException e) {
								e.printStackTrace();
								// After a parse failure or a null reply, the result is set to
								// canceled but the activity is not finished, so the user stays on
								// the form.
								getActivity().setResult(getActivity().RESULT_CANCELED);
							}
						} else {
							getActivity().setResult(getActivity().RESULT_CANCELED);
						}
					}
				});

	}

	/**
	 * 取消绑定账号
	 */
	void unbindAccount() {
		// The cancel request sends the same token and code but no phone number, with account type
		// fixed at 1.
		String http = Config.SERVER_ACCESS + "account/user/cancel_bind?"
				+ "accesstoken=" + Config.access_token + "&verifycode="
				+ verifycode.getText().toString()
				+ "&accounttype=1";
		JSONApiHelper.callJSONAPI(MobileApplication.sApp,
        		JSONApiHelper.CallbackType.NoCache, http, null,
				new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String content) {
						if (getActivity() == null)
							return;
						if (content != null) {
							LogUtils.i(TAG, content);
							try {
								JSONObject json = new JSONObject(content);
								int ret = json.getInt("ret");
								if (ret == 0) {
									showTip("取消验证成功！");
								} else {
									showTip("取消验证失败！");
								}
								// The screen is left through back handling whether the cancel
								// succeeded or failed; a parse error or a null reply leaves it
								// open.
								getActivity().onBackPressed();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});

	}

}
