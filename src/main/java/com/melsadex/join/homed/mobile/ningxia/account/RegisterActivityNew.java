/*
 * Hosts one of two registration fragments, chosen by the intent's type extra, which defaults to
 * TYPE_SET_NAME_PWD. Type 1 shows RegisterSetNamePwdPragment under a register title. Type 2 shows
 * PhoneRegisterFragment, built from the username and pwd extras, under a login title, and adds a
 * right-hand register button. That button restarts this activity in type 1 and finishes the
 * current instance. The activity itself handles only the back click.
 */
package com.melsadex.join.homed.mobile.ningxia.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melsadex.android.util.LogUtils;

import com.melsadex.join.homed.mobile.ningxia.BaseActivity;
import com.melsadex.join.homed.mobile.ningxia.R;

public class RegisterActivityNew extends BaseActivity implements View.OnClickListener{

	ImageView back;
	TextView title;
	public static final int TYPE_SET_NAME_PWD = 1;
	public static final int TYPE_VALIDATE  = 2;
	int type;
	Bundle bundle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_new);
		bundle = getIntent().getExtras();
		// The starting intent must carry extras; the default applies only when the type key is
		// absent.
		type = bundle.getInt("type", TYPE_SET_NAME_PWD);
		initView();
	}
	
	
	
	void initView() {
		back = (ImageView) findViewById(R.id.title_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title_text);
		if(type == TYPE_SET_NAME_PWD) {
			title.setText("注册");
			getSupportFragmentManager().beginTransaction().replace(R.id.register_layout, new RegisterSetNamePwdPragment()).commit();
		}else if(type == TYPE_VALIDATE) {
			title.setText("登录");
			String username = bundle.getString("username");
			String pwd = bundle.getString("pwd");
			PhoneRegisterFragment f = PhoneRegisterFragment.getInstance(username, pwd, true);
			getSupportFragmentManager().beginTransaction().replace(R.id.register_layout, f).commit();
			TextView right = (TextView) findViewById(R.id.title_right);
			right.setText("注册");
			right.setVisibility(View.VISIBLE);
			right.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(RegisterActivityNew.this, RegisterActivityNew.class);
					intent.putExtra("type", TYPE_SET_NAME_PWD);
					startActivity(intent);
					finish();
				}
			});
		}
		// Debug log of whether LoginActivity.loginInstnce is currently null.
		LogUtils.d("tester", "--------loginactivity:"+(LoginActivity.loginInstnce == null));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;

		default:
			break;
		}

	}

}
