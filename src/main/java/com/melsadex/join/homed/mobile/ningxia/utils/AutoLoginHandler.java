/*
 * Logs in automatically with the last saved account, then loads the rights, user profile and
 * category tree the app needs. login picks the stored credentials and starts a chain of
 * asynchronous requests: password login, global-right check, user info, then the program type
 * list. Each step is started from the previous one's callback. Results land in the
 * SharedPreferences file named by Config.SP_KEY_HOMED and in static fields of Config and
 * MobileApplication. The AutoLoginIntercepter hears NEED_JUMP whenever a step stops the chain, and
 * LOGIN_SUCCESS once the type list response has been handled.
 */
package com.melsadex.join.homed.mobile.ningxia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;
import android.view.Gravity;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.AsyncHttpResponseHandler;
import cn.melsadex.android.util.LogUtils;

import com.google.gson.Gson;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.database.userInfo;
import com.melsadex.join.homed.entity.GlobalRightObject;
import com.melsadex.join.homed.entity.GlobalRightObject.WorkperiodItem;
import com.melsadex.join.homed.entity.GlobalRightObject.WorktimeItem;
import com.melsadex.join.homed.entity.Logininfo;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.entity.UserInfoObject;
import com.melsadex.join.homed.helper.OperationUtils;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.utils.APIManager;
import com.melsadex.join.homed.utils.ToastUtils;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

public class AutoLoginHandler {
	private String TAG = "AutoLoginHandler";
	private Context context;

	/**
	 * Receives the result codes. It may be null, in which case the steps still run but no one is
	 * told the outcome.
	 */
	private AutoLoginIntercepter intercepter;

	/**
	 * Leaves context and intercepter unset, and login reads context, so the one-argument
	 * constructor is the one to use for logging in.
	 */
	public AutoLoginHandler() {
	}

	public AutoLoginHandler(AutoLoginIntercepter intercepter) {
		this.context = MobileApplication.sApp;
		this.intercepter = intercepter;
	}

	/**
	 * Returns at once and reports through the intercepter later. The exception is when no stored
	 * user exists: then NEED_JUMP is sent before returning.
	 */
	public void login() {
		// 从数据库获取存在的最新登录用户
		List<userInfo> users = dbHelper.getInstance(context).getAllUser();
		if (users == null || users.size() == 0) {
			if (intercepter != null) {
				intercepter.loginCodeReturn(AutoLoginIntercepter.NEED_JUMP, null, null);
			}
			return;
		}
		// The last element of getAllUser's list is taken as the account to log in with.
		userInfo user = users.get(users.size() - 1);
		autoLoginByNamePwd(user.getUsername(), user.getPwd());
	}

	private void autoLoginByNamePwd(final String username, final String pwd) {
		// Without a network no request is made: a toast shows and NEED_JUMP is reported with null
		// credentials.
		if (!(Utils.checkInternet())) {
			ToastUtils.toastShow(Gravity.CENTER, context, context.getResources().getString(R.string.network_disconnection));
			if (intercepter != null) {
				intercepter.loginCodeReturn(AutoLoginIntercepter.NEED_JUMP, null, null);
			}
			return;
		}
		final SharedPreferences preferences = context.getSharedPreferences(Config.SP_KEY_HOMED, Context.MODE_PRIVATE);
		final Editor editor = preferences.edit();
		// Clearing the whole preference file drops the previous session's values before the new
		// login writes them. Only the MD5 of the password remains until the later steps refill the
		// file.
		editor.clear();
		editor.putString("password", OperationUtils.getMD5(pwd));
		editor.commit();
		// The login type follows the username: an 11-digit string starting with 1 is sent as type
		// 3, and anything else as type 2.
		APIManager.getInstance().loginV2(context, "yuj", Pattern.matches("^1[0-9]{10}$", username) /*
																									 * 正则验证手机号正则
																									 */? 3 : 2, username, pwd, "", new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable error, String content) {
				LogUtils.i(TAG, "onfailure");
				if (intercepter != null) {
					intercepter.loginCodeReturn(AutoLoginIntercepter.NEED_JUMP, null, null);
				}
			}

			@Override
			public void onSuccess(String content) {
				if (content == null) {
					ToastUtils.toastShow(Gravity.CENTER, context, context.getResources().getString(R.string.network_disconnection));
					if (intercepter != null) {
						intercepter.loginCodeReturn(AutoLoginIntercepter.NEED_JUMP, null, null);
					}
					return;
				}

				LogUtils.i(TAG, "---v2 login:" + content);
				Gson gson = new Gson();
				Logininfo logininfo = gson.fromJson(content, Logininfo.class);
				// ret 0 continues the chain. Every other ret shows its own toast and passes the
				// username and password with NEED_JUMP, unlike the network failures, which pass
				// nulls.
				if (logininfo.getRet() == 0) {
					checkCurrentUseridIsValid(logininfo);

				} else if (logininfo.getRet() == 9220) {
					ToastUtils.toastShow(Gravity.CENTER, context, "该账户已更换设备登录，请先通过验证");
					if (intercepter != null) {
						intercepter.loginCodeReturn(AutoLoginIntercepter.NEED_JUMP, username, pwd);
					}
				} else if (logininfo.getRet() == 9201) {
					ToastUtils.toastShow(Gravity.CENTER, context, "用户名或密码错误，请重新输入");
					if (intercepter != null) {
						intercepter.loginCodeReturn(AutoLoginIntercepter.NEED_JUMP, username, pwd);
					}
				} else if (logininfo.getRet() == 9102) {
					ToastUtils.toastShow(Gravity.CENTER, context, "该账户未验证手机号码，请联系人工客服", 3000);
					if (intercepter != null) {
						intercepter.loginCodeReturn(AutoLoginIntercepter.NEED_JUMP, username, pwd);
					}
				} else if (logininfo.getRet() == 9041) {
					ToastUtils.toastShow(Gravity.CENTER, context, "用户名或密码错误，请重新输入");
					if (intercepter != null) {
						intercepter.loginCodeReturn(AutoLoginIntercepter.NEED_JUMP, username, pwd);
					}
				} else {
					ToastUtils.toastShow(Gravity.CENTER, context, "登录失败：" + logininfo.getRet());
					if (intercepter != null) {
						intercepter.loginCodeReturn(AutoLoginIntercepter.NEED_JUMP, username, pwd);
					}
				}

			}
		});

	}

	/**
	 * Config.access_token is set before the rights request and stays set even if this step ends in
	 * NEED_JUMP. A non-empty worktime list allows login only inside a period listed for today;
	 * with no list, login is allowed outright. Both allowed paths write the session values and
	 * move on to getPhoneColor.
	 */
	private void checkCurrentUseridIsValid(final Logininfo logininfo) {
		Config.access_token = logininfo.getAccess_token();
		APIManager.getInstance().getGlobalRight(logininfo.getAccess_token(), logininfo.getUser_id(), new JSONApiHelper.StringResponseListener() {

			@Override
			public void onResponse(String response) {
				if (response == null) {
					ToastUtils.toastShow(Gravity.CENTER, context, context.getResources().getString(R.string.network_disconnection));
					if (intercepter != null) {
						intercepter.loginCodeReturn(AutoLoginIntercepter.NEED_JUMP, null, null);
					}
					return;
				}
				Gson gson = new Gson();
				GlobalRightObject globalRightObject = gson.fromJson(response, GlobalRightObject.class);
				SharedPreferences preferences = context.getSharedPreferences(Config.SP_KEY_HOMED, Context.MODE_PRIVATE);
				final Editor editor = preferences.edit();
				if (globalRightObject.getWorktimeList() != null && globalRightObject.getWorktimeList().size() != 0) {
					List<WorktimeItem> worktimeItems = globalRightObject.getWorktimeList();
					// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so cDay is 0 to 6. An item
					// with day 0 matches any day; otherwise its day must equal cDay, e.g. a
					// Wednesday gives 3.
					int cDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
					for (WorktimeItem item : worktimeItems) {
						if (item.getDay() == 0 || item.getDay() == cDay) {
							List<WorkperiodItem> workperiodItems = item.getWorkperiodList();
							for (WorkperiodItem workperiodItem : workperiodItems) {
								int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
								int minute = Calendar.getInstance().get(Calendar.MINUTE);
								// Minutes since midnight, compared inclusively at both ends. At
								// 14:30 currentTime is 870, which passes a period with start 480
								// and end 1080.
								int currentTime = hour * 60 + minute;
								if (workperiodItem.getStart_time() <= currentTime && workperiodItem.getEnd_time() >= currentTime) {
									editor.putInt("login", 1);
									editor.putInt("identity", 1);
									editor.putString("username", logininfo.getUser_name());
									editor.putString("nickname", logininfo.getNick_name());
									editor.putString("icon_url", logininfo.geticon());
									editor.putLong("userid", Long.parseLong(logininfo.getUser_id()));
									editor.putInt("homeid", logininfo.getHome_id());
									editor.putLong("deviceid", logininfo.getDevice_id());
									editor.putString("access_token", logininfo.getAccess_token());
									editor.putInt("is_super_user", logininfo.getIs_super_user());
									// commit writes synchronously. The return stops the scan at
									// the first matching period, so getPhoneColor runs once.
									editor.commit();

									getPhoneColor(logininfo.getAccess_token());
									return;
								}
							}
						}
					}
					// Reached when no period of any matching day covers the current minute:
					// nothing is stored and NEED_JUMP is reported.
					if (intercepter != null) {
						intercepter.loginCodeReturn(AutoLoginIntercepter.NEED_JUMP, null, null);
					}
					return;
				}
				// No worktime list means no time restriction. Unlike the windowed branch, this one
				// also overwrites icon_url with the 140 icon from getIcon_url and sets
				// Config.icon_url.
				editor.putInt("login", 1);
				editor.putInt("identity", 1);
				editor.putString("username", logininfo.getUser_name());
				editor.putString("nickname", logininfo.getNick_name());
				editor.putString("icon_url", logininfo.geticon());
				editor.putLong("userid", Long.parseLong(logininfo.getUser_id()));
				editor.putInt("homeid", logininfo.getHome_id());
				editor.putLong("deviceid", logininfo.getDevice_id());
				editor.putString("access_token", logininfo.getAccess_token());
				editor.putInt("is_super_user", logininfo.getIs_super_user());
				editor.putString("icon_url", logininfo.getIcon_url().getIcon_140());
				editor.commit();
				Config.icon_url = logininfo.getIcon_url().getIcon_140();
				getPhoneColor(logininfo.getAccess_token());
			}
		});
	}

	// 获取手机主题色
	private void getPhoneColor(final String access_token) {
		// Fetches the user's profile and stores the theme and identity values. It then either
		// stops with NEED_JUMP or continues to getTypeData.
		APIManager.getInstance().getUserInfo(null, new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				UserInfoObject userInfo = gson.fromJson(response, UserInfoObject.class);
				SharedPreferences preferences = context.getSharedPreferences(Config.SP_KEY_HOMED, Context.MODE_PRIVATE);
				Editor editor = preferences.edit();
				if (userInfo != null) {
					if (userInfo.getRet() == 0) {
						// color_id is shifted down by one and floored at 0: color_id 5 gives theme
						// 4, and color_id 0 gives theme 0.
						editor.putInt("current_theme", (userInfo.getColor_id() > 0 ? userInfo.getColor_id() - 1 : 0));
						Config.currentTheme = (userInfo.getColor_id() > 0 ? userInfo.getColor_id() - 1 : 0);
						// storeColor must run before the next put, which reads the
						// Config.currentThemeColorId that storeColor sets.
						storeColor(Config.currentTheme);
						editor.putInt("current_theme_color", Config.currentThemeColorId);
						// identity, first written as 1 in checkCurrentUseridIsValid, is replaced
						// here by the profile's source.
						editor.putInt("identity", userInfo.getSource());
						editor.putInt("rand_id", userInfo.getRank_id());
						editor.commit();
					} else {
						ToastUtils.toastShow(Gravity.CENTER, context, "获取手机主题颜色失败!");
					}
				} else {
					ToastUtils.toastShow(Gravity.CENTER, context, "获取手机主题颜色失败!");
				}
				// 检查是否有手机号码验证
				if (userInfo != null && userInfo.getRet() == 0 && (TextUtils.isEmpty(userInfo.getTelephone()) || userInfo.getTelephone().length() != 11)) {
					ToastUtils.toastShow(Gravity.CENTER, context, "账号未验证手机号，需重新登录!");
					if (intercepter != null) {
						intercepter.loginCodeReturn(AutoLoginIntercepter.NEED_JUMP, null, null);
					}
				} else {
					getTypeData(access_token);
				}
			}
		});
	}

	/**
	 * 获取类别树
	 * 
	 * param access_token
	 */
	private void getTypeData(String access_token) {
		// Type data is reset before the request, so a response without a type list leaves it null
		// rather than holding an earlier value.
		MobileApplication.setTypeData(null);
		APIManager.getInstance().getProgramTypeList("0", new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				TypeListObject typeList = gson.fromJson(response, TypeListObject.class);
				if (typeList != null && typeList.getType_list() != null && typeList.getType_list().size() > 0) {
					MobileApplication.setTypeData(typeList.getType_list().get(0));
				}
				LogUtils.i(TAG, "getTypaData,, ret: " + (typeList != null ? typeList.getRet() : -1) + "  typetreeid: " + (typeList != null && typeList.getType_list() != null && typeList.getType_list().size() > 0 ? typeList.getType_list().get(0).getId() : "-1"));
				// Runs whatever the response held, so LOGIN_SUCCESS is reported even when no type
				// tree was found.
				Config.initHomedPreferences(context, true);
				if (intercepter != null) {
					intercepter.loginCodeReturn(AutoLoginIntercepter.LOGIN_SUCCESS, null, null);
				}
			}
		});
	}

	/**
	 * Result codes for loginCodeReturn. username and password are non-null only when the server
	 * rejected the login with a non-zero ret.
	 */
	public interface AutoLoginIntercepter {
		public static final int NEED_JUMP = 1;
		public static final int NEED_VALIDATE = 2;
		public static final int LOGIN_SUCCESS = 3;

		public void loginCodeReturn(int code, String username, String password);
	}

	/**
	 * Sets Config.currentThemeColorId from a theme index: 1 to 13 pick the resource with the same
	 * number. Any other value, 0 and negatives included, picks homed_theme0.
	 */
	public void storeColor(int colorId) {
		switch (colorId) {
		case 1: {
			Config.currentThemeColorId = R.color.homed_theme1;
			break;
		}
		case 2: {
			Config.currentThemeColorId = R.color.homed_theme2;
			break;
		}
		case 3: {
			Config.currentThemeColorId = R.color.homed_theme3;
			break;
		}
		case 4: {
			Config.currentThemeColorId = R.color.homed_theme4;
			break;
		}
		case 5: {
			Config.currentThemeColorId = R.color.homed_theme5;
			break;
		}
		case 6: {
			Config.currentThemeColorId = R.color.homed_theme6;
			break;
		}
		case 7: {
			Config.currentThemeColorId = R.color.homed_theme7;
			break;
		}
		case 8: {
			Config.currentThemeColorId = R.color.homed_theme8;
			break;
		}
		case 9: {
			Config.currentThemeColorId = R.color.homed_theme9;
			break;
		}
		case 10: {
			Config.currentThemeColorId = R.color.homed_theme10;
			break;
		}
		case 11: {
			Config.currentThemeColorId = R.color.homed_theme11;
			break;
		}
		case 12: {
			Config.currentThemeColorId = R.color.homed_theme12;
			break;
		}
		case 13: {
			Config.currentThemeColorId = R.color.homed_theme13;
			break;
		}
		default: {
			Config.currentThemeColorId = R.color.homed_theme0;
		}
		}
	}
}
