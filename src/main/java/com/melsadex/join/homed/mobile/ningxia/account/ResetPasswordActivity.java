/*
 * Validates the two new-password entries, then sends the new password's MD5 together with the
 * stored code and user name. checkInput stops at the first failing rule with a tip. Only input
 * that passes disables the button and calls resetPwd. On ret 0 it opens LoginActivity with
 * FLAG_ACTIVITY_CLEAR_TOP, which drops the screens above an existing login screen, and then
 * finishes itself.
 */
package com.melsadex.join.homed.mobile.ningxia.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.util.LogUtils;

import com.melsadex.join.homed.helper.OperationUtils;
import com.melsadex.join.homed.mobile.ningxia.BaseActivity;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.utils.APIManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Last step of finding a lost password: sets a new one with the "code" that validate_verify_code
 * gave for "username", then returns to the login screen with the name filled in.
 */
public class ResetPasswordActivity extends BaseActivity {
	public static String TAG = ResetPasswordActivity.class.getSimpleName();
	private EditText newpwd1, newpwd2;
	private Button change;
	private String code, username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		// Both extras are read once here; a missing one stays null.
		code = getIntent().getStringExtra("code");
		username = getIntent().getStringExtra("username");
		ImageView back = (ImageView) findViewById(R.id.title_back);
		((TextView) findViewById(R.id.title_text)).setText("重置密码");
		newpwd1 = (EditText) findViewById(R.id.new_password1);
		newpwd2 = (EditText) findViewById(R.id.new_password2);
		change = (Button) findViewById(R.id.change);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkInput();
			}
		});
	}

	void checkInput() {
		String pass1 = newpwd1.getText().toString();
		String pass2 = newpwd2.getText().toString();
		if (TextUtils.isEmpty(pass1)) {
			showTip("请输入新密码！");
		} else if (pass1.length() < 6) {
			showTip("密码长度至少六位！");
		} else if (TextUtils.isEmpty(pass2)) {
			showTip("请再次输入新密码！");
		} else if (!pass1.equals(pass2)) {
			showTip("两次密码不一致，请重新输入！");
			// After a mismatch the cursor goes to the second field.
			newpwd2.requestFocus();
		} else {
			// Stays disabled until the response arrives.
			change.setClickable(false);
			resetPwd(pass1);
		}
	}

	// account/user/create_pwd: username, newpwd (MD5, as login sends it), code
	void resetPwd(String pass) {
		APIManager.getInstance().createPWD(username, OperationUtils.getMD5(pass), code,
				new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String content) {
						// Re-enabled on every response, failures included, so the user can retry.
						change.setClickable(true);
						if (content == null) {
							showTip("请检查网络");
							return;
						}
						LogUtils.i(TAG, "create_pwd: " + content);
						try {
							JSONObject json = new JSONObject(content);
							// Only ret 0 counts as success. Otherwise the server's ret_msg is
							// appended to the tip, and optString gives "" when that key is absent.
							if (json.getInt("ret") == 0) {
								Toast.makeText(ResetPasswordActivity.this, "密码重置成功，请重新登录", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(ResetPasswordActivity.this, LoginActivity.class);
								// Passes the user name so the login screen can fill it in.
								intent.putExtra("username", username);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							} else {
								showTip("重置密码失败！" + json.optString("ret_msg"));
							}
						} catch (JSONException e) {
							// Bad JSON is only logged, and no tip is shown.
							e.printStackTrace();
						}
					}
				});
	}
}
