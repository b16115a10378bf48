/*
 * Lets the user replace the server domain. From one typed base domain it builds the slave, access
 * and WebSocket URLs, saves them to the "set" preferences, calls Config.initSetPreferences and
 * restarts the app. An empty entry or a domain the same as the current one stops with a tip and
 * changes nothing.
 */
package com.melsadex.join.homed.mobile.ningxia;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;
import com.melsadex.join.mobile.application.MobileApplication;

public class DomainSetFragment extends BaseFragment {
	
	private TextView check_domain;
	private SharedPreferences sharePreferences;
	private SharedPreferences.Editor editor;
	public static final String SHARE_SERVER_SLAVE = "server_slave";
	public static final String SHARE_SERVER_ACCESS = "server_access";
	public static final String SHARE_WS_URL = "ws_url";
	private EditText edit_domain;
	private String tempDomain = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_domain_set,
				container, false);
		// "set" is the same preferences file that DownloadActivity uses for its download rate.
		sharePreferences = getActivity().getSharedPreferences("set",
				getActivity().MODE_PRIVATE);
		editor = sharePreferences.edit();
		initView(rootView);
		return rootView;
	}

	private void initView(View rootView) {
		ImageView left = (ImageView) rootView.findViewById(R.id.title_back);
		TextView tv_title = (TextView) rootView.findViewById(R.id.title_text);
		tv_title.setText("设置域名");
		
		Icon.applyTypeface((TextView) rootView.findViewById(R.id.icon_domain));
		edit_domain = (EditText) rootView.findViewById(R.id.input_domain);
		

		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();

			}
		});
		check_domain = (TextView) rootView.findViewById(R.id.check_domain);
		check_domain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tempDomain = edit_domain.getText().toString().trim();
				checkDomain();

			}
		});
	}

	private void checkDomain() {
		if (TextUtils.isEmpty(tempDomain)) {
			showTip("域名修改失败:域名不能为空");
			return;
		}
		String urlSlave = "http://slave." + tempDomain + "/";
		String urlAccess = "http://access." + tempDomain + "/";
		String wsUrl = "ws://access." + tempDomain + ":12698/chat";

		// Only the slave URL is compared with the current Config.SERVER_SLAVE. A match means the
		// domain is unchanged and nothing is saved.
		if (urlSlave.endsWith(Config.SERVER_SLAVE)) {
			showTip("域名修改失败:新域名不能跟以前的相同");
			return;
		}

		editor.putString(SHARE_SERVER_SLAVE, urlSlave);
		editor.putString(SHARE_SERVER_ACCESS, urlAccess);
		editor.putString(SHARE_WS_URL,wsUrl);
		// commit writes synchronously, so the new values are stored before
		// Config.initSetPreferences and the restart run.
		editor.commit();
		Config.initSetPreferences(getActivity());

		MobileApplication.appRestart();

	}

}
