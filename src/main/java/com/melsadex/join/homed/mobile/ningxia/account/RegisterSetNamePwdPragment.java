/*
 * Checks the user name and password fields locally, then asks the server whether the name is free.
 * onClick runs the checks in order: name not empty, compare, password present, at least six
 * characters, both entries equal. It stops at the first failure with a tip. Only when every check
 * passes does checkUsername call name_is_uniqueness. A ret of 0 replaces the register layout with
 * PhoneRegisterFragment on the back stack, so pressing back returns to this step.
 */
package com.melsadex.join.homed.mobile.ningxia.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.util.LogUtils;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.helper.OperationUtils;
import com.melsadex.join.homed.mobile.ningxia.BaseFragment;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * First register step in RegisterActivityNew: user name (a phone number or a name) and password.
 * A free name goes on to PhoneRegisterFragment, which verifies the phone and registers.
 */
public class RegisterSetNamePwdPragment extends BaseFragment {
	public static String TAG = RegisterSetNamePwdPragment.class.getSimpleName();
	private EditText account, password, password2;
	private TextView next;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_register_setnamepwd, container, false);
		account = (EditText) v.findViewById(R.id.register_username);
		password = (EditText) v.findViewById(R.id.register_password);
		password2 = (EditText) v.findViewById(R.id.register_password2);
		next = (TextView) v.findViewById(R.id.login_or_next);
		next.setText("下一步");
		next.setOnClickListener(listener);
		v.findViewById(R.id.registerView).setOnClickListener(listener);
		return v;
	}

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.registerView:
				OperationUtils.hideKeyboard(getActivity());
				break;
			case R.id.login_or_next:
				// The name is trimmed but the passwords are not, so spaces count toward the six
				// characters.
				String name = account.getText().toString().trim();
				String pwd = password.getText().toString();
				String pwd2 = password2.getText().toString();
				if (TextUtils.isEmpty(name)) {
					showTip("用户名不能为空！");
				} else if (compare(name)) {
					if (TextUtils.isEmpty(pwd)) {
						showTip("请输入密码！");
					} else if (pwd.length() < 6) {
						showTip("密码长度至少六位！");
					} else if (!pwd.equals(pwd2)) {
						showTip("两次输入的密码不一致，请重新输入！");
					} else {
						// Stays disabled until the uniqueness response arrives.
						next.setClickable(false);
						checkUsername(name, pwd);
					}
				}
				break;
			}
		}
	};

	/**
	 * A phone number (1 and ten digits) or a name that starts with a letter, 4 to 14 characters;
	 * otherwise shows why and returns false.
	 */
	boolean compare(String username) {
		// The phone rule is tried first. For example, "13800000000" passes at once without the
		// 14-character limit, while "12345" falls to the name rule and fails there because it does
		// not start with a letter.
		if (Pattern.matches("^1[0-9]{10}$", username)) {
			return true;
		}
		if (Pattern.matches("^[a-zA-Z][a-zA-Z0-9_]*$", username)) {
			// Examples: "a_b" is a valid name shape but only 3 characters and gets the too-short
			// tip, while "ab_123" passes.
			if (username.length() < 4) {
				showTip("用户名不能少于4个字符");
			} else if (username.length() > 14) {
				showTip("用户名不能超过14个字符");
			} else {
				return true;
			}
		} else {
			showTip("用户名须为手机号，或以字母开头且只含字母数字下划线");
		}
		return false;
	}

	private void checkUsername(final String username, final String pwd) {
		// The path is appended directly to Config.SERVER_ACCESS.
		String url = Config.SERVER_ACCESS + "account/user/name_is_uniqueness";
		RequestParams params = new RequestParams();
		params.put("username", username);
		JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, params,
				new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String content) {
						// Same detach guard as the other pages: with no activity, the views are
						// left alone.
						if (getActivity() == null) {
							return;
						}
						next.setClickable(true);
						// A null content is treated as a network failure.
						if (content == null) {
							showTip("请检查网络设置");
							return;
						}
						LogUtils.i(TAG, "name_is_uniqueness: " + content);
						try {
							int ret = new JSONObject(content).getInt("ret");
							// Any non-zero ret is reported as a taken name, and focus returns to
							// the name field.
							if (ret != 0) {
								showTip("用户名已被使用，请重新输入！");
								account.requestFocus();
							} else {
								// The name and the plain password move on to the next step.
								// addToBackStack lets back return to this form.
								getActivity().getSupportFragmentManager().beginTransaction()
										.replace(R.id.register_layout, PhoneRegisterFragment.getInstance(username, pwd, false))
										.addToBackStack(null).commit();
							}
						} catch (JSONException e) {
							// Malformed JSON is only logged. The button is already re-enabled, so
							// the user can tap again.
							e.printStackTrace();
						}
					}
				});
	}
}
