/*
 * Shows the new user name in a title-less dialog and keeps the name and password from its
 * arguments for a later login. Calling dismiss ends the hosting activity and, when LoginActivity's
 * static instance field is set, signs in with those credentials.
 */
package com.melsadex.join.homed.mobile.ningxia.account;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.ningxia.R;

/**
 * Dialog shown after a registration. When it is dismissed the register screen closes and the
 * login screen signs in with the new account.
 */
public class RegisterSuccessFragment extends DialogFragment {
	private String username, pwd;

	public static RegisterSuccessFragment createFragment(String username, String pwd) {
		RegisterSuccessFragment f = new RegisterSuccessFragment();
		Bundle b = new Bundle();
		b.putString("username", username);
		b.putString("pwd", pwd);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A theme of 0 keeps the default dialog theme; only the title bar is removed.
		setStyle(STYLE_NO_TITLE, 0);
		username = getArguments().getString("username");
		pwd = getArguments().getString("pwd");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_register_success, container, false);
		((TextView) v.findViewById(R.id.register_success_text)).setText("注册成功");
		((TextView) v.findViewById(R.id.register_success_name)).setText("用户名：" + username);
		return v;
	}

	@Override
	public void dismiss() {
		FragmentActivity activity = getActivity();
		// The register screen was already left: nothing to close.
		if (activity == null) {
			return;
		}
		super.dismiss();
		// Closes the register screen under the dialog after the dialog itself is dismissed.
		activity.finish();
		// The static field is null when no login screen exists. In that case only the register
		// screen closes and no login is attempted.
		if (LoginActivity.loginInstnce != null) {
			LoginActivity.loginInstnce.login(username, pwd);
		}
	}
}
