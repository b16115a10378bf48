/*
 * Lets the user add a member account by entering a user name, checking it locally and then twice
 * against the server before the account is created. A tap on the create action reads the nick
 * field and runs compare for the format and length rules, then checkName to ask the server whether
 * the name is free, and only on ret 0 calls addAccount. The three steps must run in that order,
 * and each stops the chain quietly or with a message when it fails. The clear button's visibility
 * follows the input through a text watcher.
 */
package com.melsadex.join.homed.mobile.ningxia;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.util.LogUtils;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.helper.OperationUtils;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AddMemberFragment extends BaseFragment {
	
	public static String TAG = AddMemberFragment.class.getSimpleName();
	
	private View view;
	private ImageView cancel;
	private TextView title,ok,delete;
	private EditText nick;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuses the nickname-change layout, so every id looked up in initView must exist in that
		// layout.
		View rootView = inflater.inflate(R.layout.fragment_changenick,container,false);
		initView(rootView);
		return rootView;
	}
	
	private void initView(View rootView){

		view=rootView.findViewById(R.id.changenickView);
		cancel=(ImageView)rootView.findViewById(R.id.title_back);
		title=(TextView)rootView.findViewById(R.id.title_text);
		ok=(TextView)rootView.findViewById(R.id.title_right);
		
		nick=(EditText)rootView.findViewById(R.id.input_nick);
		delete=(TextView)rootView.findViewById(R.id.input_delete);
		// Gives the clear button the icon typeface so its text draws as an icon.
		Icon.applyTypeface(delete);
		
		// The title bar's right action is hidden by default in this layout; here it is shown and
		// relabelled as the create button.
		ok.setVisibility(View.VISIBLE);
		
		title.setText("添加成员");
		ok.setText("创建");
		ok.setTextSize(15);
		
		view.setOnClickListener(listener);
		cancel.setOnClickListener(listener);
		ok.setOnClickListener(listener);
		delete.setOnClickListener(listener);
		
		nick.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String input = s.toString();
				if(TextUtils.isEmpty(input)){
					delete.setVisibility(View.GONE);
				}else{
					delete.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	/**
	 * One listener serves all four clickable views and tells them apart by view id.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back:
				getActivity().onBackPressed();
				break;
				
			case R.id.title_right:
				
				String userName = nick.getText().toString();
				if(!TextUtils.isEmpty(userName)){
					// compare shows its own tip when a rule fails, so nothing more is shown here
					// before skipping the server check.
					if(compare(userName)){
						checkName(userName);
					}
				}else{
					Toast.makeText(getActivity(), "用户名不能为空！", Toast.LENGTH_SHORT).show();
				}
				break;
				
			case R.id.changenickView:
				// The root view takes taps outside the input so that they close the keyboard.
				OperationUtils.hideKeyboard(getActivity());
				break;
				
			case R.id.input_delete:
				nick.setText("");
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Asks the server whether the name is unique; any nonzero ret counts as taken. A null response
	 * or unparsable JSON ends the flow with no message.
	 */
	public void checkName(final String userName){
		final String url = Config.SERVER_ACCESS+"account/user/name_is_uniqueness";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("username", userName);
		
		JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, params, new JSONApiHelper.StringResponseListener() {
			
			@Override
			public void onResponse(String response) {
				
				LogUtils.i(TAG+"checkUsername", response);
				if (response != null) {
					
					try {
						JSONObject jsonObject = new JSONObject(response);
						int ret = jsonObject.getInt("ret");
						if (ret != 0) {
							// The response can arrive after the fragment has left its activity, so
							// the toast is skipped when getActivity is null.
							if (getActivity() == null) return;
							Toast.makeText(getActivity(), "添加失败，该用户名已被使用！", 500).show();
							nick.requestFocus();
						} else {
							addAccount(userName);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * Checks the name against the pattern first and the length second. For example, "9abc" fails
	 * the pattern, "abc" passes it but is 3 long, "a_1b" passes both, and a name of 15 characters
	 * is rejected. Each failing case shows a tip and returns false.
	 */
	boolean compare(String userName){
		String regular = "^[a-zA-Z][a-zA-Z0-9_]*$";
		boolean ret = false;
		ret = Pattern.matches(regular, userName);
		if (ret) {
			if (userName.length() < 4) {
				showTip("用户名不能少于4个字符");
			} else if (userName.length() > 14) {
				showTip("用户名不能超过14个字符");
			} else {
				return true;
			}
		} else {
			showTip("用户名必须以字母开头且只能包含字母数字下划线");
		}
		return false;
	}
	
	public void addAccount(String userName){

		// Sends the user name as the nickname too, along with the home id, fixed icon and birthday
		// values and the MD5 of the fixed default password that the success toast shows.
		final String url = Config.SERVER_ACCESS + "account/user/add";
		RequestParams params = new RequestParams();
		params.put("username", userName);
		params.put("homeid", Config.home_id+"");
		params.put("nickname", userName);
		params.put("iconid", "1");
		params.put("birthday", "1970-1-1");
		params.put("pwd", OperationUtils.getMD5("111111"));
		params.put("accesstoken", Config.access_token);

		JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, params, new JSONApiHelper.StringResponseListener() {
			
			@Override
			public void onResponse(String response) {
				
				if (response != null) {
					LogUtils.i(TAG+"addCount", response);
					if (getActivity() == null) return;
					try {
						JSONObject jsonObject = new JSONObject(response);
						int ret = jsonObject.getInt("ret");
						if (ret == 0) {
							// A missing user_id throws JSONException, so the success toast and the
							// return to the previous screen happen only when the response has both
							// ret 0 and user_id.
							jsonObject.getLong("user_id");
							Toast.makeText(getActivity(), "添加成功，密码是：111111", Toast.LENGTH_LONG).show();
							getActivity().onBackPressed();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

}
