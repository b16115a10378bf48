/*
 * Shows a password change screen whose button checks three fields in a fixed order. Once all
 * checks pass, it sends MD5 hashes of the old and new passwords, with the current access token, to
 * the server's adjust_pwd endpoint. The JSON reply's ret code picks the outcome. On code 0 it sets
 * the login flag in the "homed" preferences to 0 and opens LoginActivity. Code 9041 keeps the user
 * on this screen, and any other code leaves the screen.
 */
package com.melsadex.join.homed.mobile.ningxia.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.util.LogUtils;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.helper.OperationUtils;
import com.melsadex.join.homed.mobile.ningxia.BaseFragment;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.mobile.application.MobileApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdFragment extends BaseFragment {
	public static String TAG = ChangePwdFragment.class.getSimpleName();
	private View view;
	private ImageView back;
	private TextView title;
	private EditText oldpwd,newpwd1,newpwd2;
	private Button change;
	private Context mContext;
	// 声明SharedPreferences
	SharedPreferences preferences;
	// 声明Editor接口
	SharedPreferences.Editor editor;
	/**
	 * Opens the private "homed" preferences and keeps one editor, which the success branch of
	 * changePwd later uses.
	 */
	public ChangePwdFragment(Context ctx) {
		mContext = ctx;
		preferences = ctx.getSharedPreferences("homed", Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	/**
	 * Gives Android the public no-argument constructor it needs to restore fragments, using the
	 * application-wide context.
	 */
	public ChangePwdFragment() {
		this(MobileApplication.sApp);
	}

	public static ChangePwdFragment createFragment(Context ctx) {
		ChangePwdFragment fragment = new ChangePwdFragment(ctx);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passes attachToRoot as false so the container attaches the returned view itself.
		View view = inflater.inflate(R.layout.fragment_changepwd, container, false);
		initView(view);
		return view;
	}

	/**
	 * Must run before any input check, because checkInput and changePwd read the fields found
	 * here.
	 */
	public void initView(View v) {
		view = v.findViewById(R.id.changepwdView);
		back = (ImageView) v.findViewById(R.id.title_back);
		title = (TextView) v.findViewById(R.id.title_text);
		title.setText("密码修改");
		oldpwd = (EditText) v.findViewById(R.id.old_password);
		newpwd1 = (EditText) v.findViewById(R.id.new_password1);
		newpwd2 = (EditText) v.findViewById(R.id.new_password2);
		change = (Button) v.findViewById(R.id.change);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkInput();
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OperationUtils.hideKeyboard(getActivity());
			}
		});
	}
	/**
	 * Shows only the first failing rule. For example, old "abc" and new "12345" give the length
	 * tip, and the two new entries are never compared.
	 */
	void checkInput(){
		String oldpass = oldpwd.getText().toString();
		String newpass1 = newpwd1.getText().toString();
		String newpass2 = newpwd2.getText().toString();
		String tempPass = getActivity().getSharedPreferences("homed",
				Context.MODE_PRIVATE).getString("password", null);
		if(TextUtils.isEmpty(oldpass)){
			showTip("请输入原始密码！");
		}else if(TextUtils.isEmpty(newpass1)){
			showTip("请输入新密码！");
		}else if(newpass1.length()<6){
			showTip("密码长度至少六位！");
		}else if(TextUtils.isEmpty(newpass2)){
			showTip("请再次输入新密码！");
		}else if(!newpass1.equals(newpass2)){
			showTip("两次密码不一致，请重新输入！");
			// Puts the cursor back in the confirm field so the user can retype it.
			newpwd2.requestFocus();
		}else
			changePwd(oldpass,newpass1);
	}
	// 修改密码
	void changePwd(String oldpass, String newpass) {
		// Both passwords travel as MD5 hashes in the query string.
		final String url = Config.SERVER_ACCESS + "account/user/adjust_pwd?accesstoken=" + Config.access_token + "&oldpwd="
				+ OperationUtils.getMD5(oldpass) + "&newpwd=" + OperationUtils.getMD5(newpass);
		JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, null,
				new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String content) {
						if (content != null) {
							LogUtils.i(TAG, "changePwd: " + content);
							// Starts at -1 so a reply that cannot be parsed ends in the generic
							// failure branch.
							int ret = -1;
							String message = null;
							try {
								JSONObject json = new JSONObject(content);
								ret = json.getInt("ret");
								// If "ret" parses but "ret_msg" is missing, ret keeps its value
								// and message stays null.
								message = json.getString("ret_msg");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// The reply can arrive after the fragment has left its activity, so
							// the UI is not touched then.
							if (getActivity() == null) return;
							if (ret == 0) {
								showTip("修改成功，请重新登录！");
								// Written synchronously with commit before LoginActivity starts
								// and this activity finishes.
								editor.putInt("login", 0);
								editor.commit();
								Intent intent = new Intent(getActivity(), LoginActivity.class);
								startActivity(intent);
								getActivity().finish();								
							}  else if(ret == 9041) {
								showTip("原始密码输入错误");
								getActivity();
							} else {
								// The generic failure shows the server's message and then leaves
								// the screen through back navigation.
								showTip("修改失败！"+message);
								getActivity().onBackPressed();
							}
						}
					}
				});
	}
}
