/*
 * Runs a phone-number sign-up screen. The click listener checks the input, then starts a chain of
 * server calls, each begun from the previous call's callback. The send button calls getVerifyCode;
 * on success it sets isvalify and starts a two-minute countdown. The register button runs
 * checkUsername, then valifyCode, then register, and every failure path shown re-enables the
 * button it disabled. The agreement toggle keeps its state in the view tag, where "1" means not
 * agreed. Back press returns a cancelled result, and a successful registration returns the
 * username as an OK result once the success dialog is confirmed.
 */
package com.melsadex.join.homed.mobile.ningxia.account;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.util.LogUtils;

import com.google.gson.Gson;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.entity.BaseResponse;
import com.melsadex.join.homed.helper.OperationUtils;
import com.melsadex.join.homed.mobile.ningxia.BaseActivity;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;
import com.melsadex.join.homed.mobile.ningxia.widget.DialogClickListener;
import com.melsadex.join.homed.mobile.ningxia.widget.MessageDialog;
import com.melsadex.join.homed.mobile.ningxia.widget.ToastShow;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
	private ImageView back;
	private TextView title, send, check, icon_delete,icon_delete2;
	private Button register;
	private EditText account, password,password2,invite, valify, phone;
	private ToastShow mToastShow;
	private View view;
	/**
	 * Log tag used by every LogUtils call in this activity.
	 */
	public static String TAG = RegisterActivity.class.getSimpleName();
	private TextView icon_show;
	private TextView icon_agree;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		mToastShow = new ToastShow(this);
		initView();
	}

	/**
	 * Binds each view and attaches the shared click listener. It also adds text watchers that show
	 * or hide the clear and show-password icons as the fields fill and empty.
	 */
	void initView() {
		back = (ImageView) findViewById(R.id.title_back);
		back.setOnClickListener(listener);
		title = (TextView) findViewById(R.id.title_text);
		title.setText("注册");
		send = (TextView) findViewById(R.id.vality);
		send.setOnClickListener(listener);
		check = (TextView) findViewById(R.id.check_repeat);
		check.setOnClickListener(listener);
		icon_delete = (TextView) findViewById(R.id.register_clear);
		Icon.applyTypeface(icon_delete);
		icon_delete.setOnClickListener(listener);
		icon_delete2 = (TextView) findViewById(R.id.register_clear2);
		Icon.applyTypeface(icon_delete2);
		icon_delete2.setOnClickListener(listener);

		icon_show = (TextView) findViewById(R.id.register_show);
		Icon.applyTypeface(icon_show);
		icon_show.setOnClickListener(listener);
		icon_agree= (TextView) findViewById(R.id.register_agree);
		Icon.applyTypeface(icon_agree);
		icon_agree.setOnClickListener(listener);
		// Starts the agreement icon white, which is the colour the toggle uses for the not-agreed
		// tag "1".
		icon_agree.setTextColor(0xffffffff);
		account = (EditText) findViewById(R.id.register_username);
		password = (EditText) findViewById(R.id.register_password);
		password2 = (EditText) findViewById(R.id.register_password2);
		invite = (EditText) findViewById(R.id.register_invite);
		valify = (EditText) findViewById(R.id.register_valify);
		phone = (EditText) findViewById(R.id.register_phone);
		register = (Button) findViewById(R.id.register);
		register.setOnClickListener(listener);

		// Both icons stay hidden until the account and password watchers make them visible.
		icon_delete.setVisibility(View.GONE);
		icon_show.setVisibility(View.GONE);
		view = findViewById(R.id.registerView);
		view.setOnClickListener(listener);
		TextView agree = (TextView) findViewById(R.id.agree_text);
		agree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterActivity.this, ChangeInfoActivity.class);
				intent.putExtra("type", 6);
				startActivity(intent);
			}
		});
		
		account.addTextChangedListener(new TextWatcher() {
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
				// Emptying the account also empties the password. That in turn fires the password
				// watcher, which hides icon_show again.
				String str = s.toString();
				if (TextUtils.isEmpty(str)) {
					icon_delete.setVisibility(View.GONE);
					icon_show.setVisibility(View.GONE);
					password.setText("");
				} else {
					icon_delete.setVisibility(View.VISIBLE);
				}
			}
		});
 
		password.addTextChangedListener(new TextWatcher() {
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
				String str = s.toString();
				if (TextUtils.isEmpty(str)) {
					icon_show.setVisibility(View.GONE);
				} else {
					icon_show.setVisibility(View.VISIBLE);
				}
			}
		});
		invite.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only the invite field drives icon_delete2, so its clear button appears only
				// while an invite code is typed.
				String str = s.toString();
				if (TextUtils.isEmpty(str)) {
					icon_delete2.setVisibility(View.GONE);
				} else {
					icon_delete2.setVisibility(View.VISIBLE);
				}
			}
		});
	}


	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// All bound views share this listener, so the action is chosen by view id.
			switch (v.getId()) {
			case R.id.registerView:
				OperationUtils.hideKeyboard(RegisterActivity.this);
				break;
			case R.id.title_back:
				onBackPressed();
				break;
			case R.id.vality:
				String phone = RegisterActivity.this.phone.getText().toString();
				// The phone number must be non-empty, exactly 11 characters, start with "1" and be
				// all digits. For example, "12345678901" passes, while "1234567890a" fails on the
				// digit check.
				if (TextUtils.isEmpty(phone) || phone.length() != 11
						|| !phone.startsWith("1")
						|| !TextUtils.isDigitsOnly(phone)) {
					showTip("请输入正确的手机号！");
				} else {
					// The send button stays disabled until getVerifyCode reports a failure or the
					// countdown timer finishes.
					send.setEnabled(false);
					getVerifyCode(phone);
				}
				break;
			case R.id.register_agree:
				// Flips the tag between "1" (white, not agreed) and "2" (green, agreed). The tag
				// must already be non-null, or equals would throw.
				if(icon_agree.getTag().equals("1")) {
					icon_agree.setTextColor(getResources().getColor(R.color.green));
					icon_agree.setTag("2");
				}else {
					icon_agree.setTextColor(getResources().getColor(R.color.white));
					icon_agree.setTag("1");
				}
				break;
			case R.id.register_clear:
				account.setText("");
				password.setText("");
				break;
			case R.id.register_clear2:
				invite.setText("");
				break;
			case R.id.register_show:
				// When the label reads icon_show, it switches to icon_hide and the input becomes
				// 0x81 (text class plus password variation, masked). Otherwise the label goes back
				// and the input becomes 0x90, the visible-password variation. After either change,
				// setSelection puts the cursor back at the end of the text.
				if (icon_show.getText().toString()
						.equals(getString(R.string.icon_show))) {
					icon_show.setText(R.string.icon_hide);
					password.setInputType(0x81);
					password.setSelection(password.getText().toString()
							.length());
				} else {
					icon_show.setText(R.string.icon_show);
					password.setInputType(0x90);
					password.setSelection(password.getText().toString()
							.length());
				}
				break;
			case R.id.check_repeat:
				// The uniqueness check applies the same 11-digit, leading-"1" rule to the account
				// field as the send button applies to the phone field.
				String username = account.getText().toString();
				if (TextUtils.isEmpty(username) || username.length() != 11
						|| !username.startsWith("1")
						|| !TextUtils.isDigitsOnly(username)) {
					showTip("请输入正确的手机号！");
				} else {
					check.setEnabled(false);
					checkUser(username);
				}

				break;
			case R.id.register:
				String aname = account.getText().toString();
				String pwd = password.getText().toString();
				String vality = valify.getText().toString();
				RegisterActivity.this.phone.getText().toString();
				String pwd2 = password2.getText().toString();
			
				
				// Checks run in order, and only the first failure is shown: empty fields first,
				// then isMobileNo, then the agreement tag ("1" means not agreed), then whether the
				// two passwords match.
				if (TextUtils.isEmpty(aname) || TextUtils.isEmpty(pwd)
						 ||  TextUtils.isEmpty(vality) || TextUtils.isEmpty(pwd2) 
						) {
					showTip("用户名、验证码和密码不能为空，请重新输入！");
				}
				else if (!isMobileNo(aname)) {
					showTip("请输入正确的手机号码！");
				}else if(icon_agree.getTag().equals("1")) {
					showTip("同意注册协议才能完成注册！");
				}
				else if(!pwd.equals(pwd2)) {
					showTip("两次输入的密码不一致，请重新修改！");
				}
				else {
					// Disabled here; one of the callbacks in the checkUsername, valifyCode and
					// register chain re-enables it.
					register.setEnabled(false);
					checkUsername(aname, pwd, vality);
				}

				break;

			default:
				break;
			}
		}
	};
	/**
	 * Counts down 120000 ms in 1000 ms ticks. The label shows whole seconds left through integer
	 * division, so 119500 ms left shows 119. When the count ends, the send button is enabled
	 * again.
	 */
	private CountDownTimer timer = new CountDownTimer(1000 * 120, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			send.setText((millisUntilFinished / 1000) + "后重新获取");
		}

		@Override
		public void onFinish() {
			send.setText("重新获取验证码");
			send.setEnabled(true);
		}
	};

	/**
	 * Set only when a verification-code request succeeds and never cleared here. checkUsername
	 * will not go on to code validation until it is true.
	 */
	boolean isvalify = false;

	/**
	 * Asks the server whether the account name is unique. A ret of 0 means the name is available,
	 * and the check button is re-enabled whatever the outcome.
	 */
	private void checkUser(String username) {
		if (TextUtils.isEmpty(username)) {
			showTip("请输入正确的手机号！");
			return;
		}
		String url = Config.SERVER_ACCESS
				+ "account/user/name_is_uniqueness?" + "username=" + username;
		JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, null,
				new JSONApiHelper.StringResponseListener() {

					@Override
					public void onResponse(String arg0) {
						// A null response is treated as a network failure rather than parsed.
						if(arg0 != null){
							Gson gson = new Gson(); 
							BaseResponse res = gson.fromJson(arg0, BaseResponse.class);
							if(res.getRet() != 0){
								register.setEnabled(true);
								showTip("抱歉，用户名已被使用，请重新输入！");
							}else{
								showTip("恭喜，您输入的用户名可用！");
							}
						}else{
							showTip("请检查网络设置");
						}
						check.setEnabled(true);
					}
				});

	}

	/**
	 * Requests an SMS code for the given number using the application context. Success leaves the
	 * send button disabled and lets the countdown re-enable it; any failure re-enables it at once.
	 */
	private void getVerifyCode(final String phoneNum){
		if(TextUtils.isEmpty(phoneNum)){
			Toast.makeText(this, "参数不能为空！", Toast.LENGTH_SHORT);
			return;
		}
		String url = Config.SERVER_ACCESS + "account/user/get_verify_code?&verifytype=3&account=" + phoneNum + "&accounttype=1";
		JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener(){
			@Override
			public void onResponse(String arg0) {
				if(arg0 != null){
					Gson gson = new Gson();
					BaseResponse res = gson.fromJson(arg0, BaseResponse.class);
					if(res.ret == 0){
						isvalify = true;
						timer.start();
					}else{
						showTip("获取验证码失败！");
						send.setEnabled(true);
					}
				}else{
					showTip("网络异常，请检查网络设置！");
					
					send.setEnabled(true);
				}
			}
			
		});
	}
	
	/**
	 * Returns true for any non-empty string of length 11 that starts with "1". Unlike the
	 * click-handler checks, it does not test for digits.
	 */
	private boolean isMobileNo(String mobiles) {
		if (!TextUtils.isEmpty(mobiles) && mobiles.length() == 11
				&& mobiles.startsWith("1")) {
			return true;
		}
		return false;
	}

	/**
	 * Accepts names that start with a letter and continue with letters, digits or underscores,
	 * with 4 to 14 characters in total. "ab_1" passes, "abc" fails on length, and "1abc" fails the
	 * pattern. Each failure shows its own tip.
	 */
	boolean compare(String usernames) {
		String regx = "^[a-zA-Z][a-zA-Z0-9_]*$";
		boolean isusername = Pattern.matches(regx, usernames);
		if (isusername) {
			if (usernames.length() < 4) {
				showTip("用户名不能少于4个字符");
			} else if (usernames.length() > 14) {
				showTip("用户名不能超过14个字符");
			} else
				return true;
		} else {
			showTip("用户名必须以字母开头且只能包含字母数字下划线");
		}
		return false;
	}

	/**
	 * First step of registration. It re-checks uniqueness with the access token and only calls
	 * valifyCode once a code has been requested successfully (isvalify).
	 */
	void checkUsername(final String username, final String pwd,
			final String vality) {
		String url = Config.SERVER_ACCESS
				+ "account/user/name_is_uniqueness?" + "accesstoken="
				+ Config.access_token + "&username=" + username;
		JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, null,
				new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String arg0) {
						try {
							if (arg0 == null) {
								register.setEnabled(true);
								showTip("请检查网络设置");
								return;
							}
							// getInt throws JSONException if "ret" is missing. The catch below
							// then re-enables the register button.
							int ret = new JSONObject(arg0).getInt("ret");
							if (ret != 0) {
								register.setEnabled(true);
								showTip("用户名已被使用，请重新输入！");
								account.requestFocus();
							} else {
								if (isvalify) {
									valifyCode(username, pwd, vality);

								} else {
									showTip("请先获取验证码！");
									register.setEnabled(true);

								}

							}
						} catch (JSONException e) {
							register.setEnabled(true);
							e.printStackTrace();
						}
					}
				});
	}

	
	/**
	 * Second step. It validates the typed code against the number in the phone field, not against
	 * the username argument, and calls register only when ret is 0.
	 */
	private void valifyCode(final String username, final String pwd, String vality) {

		String url = Config.SERVER_ACCESS + "account/user/validate_verify_code?" + "verifycode="
				+ vality + "&verifytype=3" + "&account="
				+ phone.getText().toString() ;
		JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, null,
                new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String arg0) {
                        try {
                            if (arg0 == null) {
                                register.setEnabled(true);
                                showTip("请检查网络设置");
                                return;
                            }
                            int ret = new JSONObject(arg0).getInt("ret");
                            LogUtils.d(TAG, "validate_verify_code, content::" + arg0);
                            if (ret != 0) {
                                showTip("验证码输入错误");
                                register.setEnabled(true);
                            } else {
								LogUtils.d(TAG, " get verify_code success!");
								register(username, pwd);
                            }
                        } catch (JSONException e) {
                            register.setEnabled(true);
                            e.printStackTrace();
                        }
                    }
                });
	}

    /**
     * Provider chosen by postRegisterAction and kept between calls. If neither provider is
     * enabled, the previous value stays in place.
     */
    private String locationProvider = "";
    /**
     * Reports a completed registration with the invite code and, when available, a location. It
     * prefers the network provider over GPS and returns without posting if neither location
     * permission is granted. Latitude and longitude are sent as strings, or null when no
     * last-known fix exists.
     */
    private void postRegisterAction(String name) {
		String inviteCode = invite.getText().toString();
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = locationManager.getProviders(true);
		if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
			locationProvider = LocationManager.NETWORK_PROVIDER;
		} else if (providers.contains(LocationManager.GPS_PROVIDER)) {
			locationProvider = LocationManager.GPS_PROVIDER;
		} else {
			LogUtils.i(TAG, "^u\u043f~o\u03bb");
		}

		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		Location location = locationManager.getLastKnownLocation(locationProvider);
		UserActionPoster.getInstance(this).postRegisterAction(location == null ? null : "" + location.getLatitude(), location == null ? null : "" + location.getLongitude(), inviteCode, name);
	}

    /**
     * Shows the coordinates of each location update as a toast; the other callbacks do nothing.
     */
    private LocationListener locationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onLocationChanged(Location location) {

            mToastShow.toastShow("location, " +
                            " la: " + location.getLatitude() +
                            "   lo:" +  location.getLongitude()
            );
        }
    };

	/**
	 * Final step. It sends the username and the MD5 of the password, with fixed icon, birthday and
	 * type values. The button is re-enabled first, so every outcome leaves it usable.
	 */
	void register(final String username, String password) {
		String url = Config.SERVER_ACCESS + "account/user/register?"
				+ "username=" + username + "&iconid=1" + "&birthday=1970-1-1"
				+ "&pwd=" + OperationUtils.getMD5(password) + "&type=1";
		JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, null,
				new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(final String arg0) {
						register.setEnabled(true);
						try {
							if (arg0 == null) {
								showTip("请检查网络设置");
								return;
							}
							LogUtils.i(TAG, arg0);
							JSONObject json = new JSONObject(arg0);
							int ret = json.getInt("ret");
							if (ret != 0) {
								showTip("注册失败！" + json.getString("ret_msg"));
								account.requestFocus();
							} else {
								// The registration action is posted before the success dialog is
								// shown.
								postRegisterAction(username);
								final MessageDialog dialog = MessageDialog
                                        .getInstance(100, arg0);
								dialog.show(getSupportFragmentManager(),
										"tipDialog");
								// Runs the pending show transaction right away, so the dialog is
								// added before setText and setVisible are called on it.
								getSupportFragmentManager()
										.executePendingTransactions();
								dialog.setText("注册成功","", "确定", "");
								dialog.setVisible(View.VISIBLE, View.GONE,
										View.VISIBLE, View.GONE);
								dialog.setDialogClickListener(new DialogClickListener() {

									@Override
									public void onShareToFamilyDialogClick(
											int[] selectedSet) {

									}

									@Override
									public void onMessageDialogClick(int id) {
										// Only button id 103 closes the screen. It hands the new
										// username back to the caller with RESULT_OK.
										if (id == 103) {
											Intent intent = new Intent(
													RegisterActivity.this,
													LoginActivity.class);
											intent.putExtra("username", username);
											setResult(RESULT_OK, intent);
											finish();
										}
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	@Override
	public void showTip(String tip) {
		MessageDialog dialog = MessageDialog.getInstance(105, tip);
		dialog.show(getSupportFragmentManager(), "tipDialog");
	}

	@Override
	public void onBackPressed() {
		// Both the title back button and the system back key come through here, so either one
		// reports RESULT_CANCELED to the caller.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}
}
