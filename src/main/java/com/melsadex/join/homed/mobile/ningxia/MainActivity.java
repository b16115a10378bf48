/*
 * Main screen that hosts five tab fragments behind a bar of five IconTextView buttons and switches
 * between them by showing and hiding fragments in one container. On creation it requests the
 * program type tree, reloads saved login settings when a login and home id are stored, then builds
 * the bar and fragments. The lists fragments and textViews, the names array and both icon arrays
 * are all indexed by the same tab position, and currentID holds the position shown. Each resume
 * may restart the screen, trim the image cache and run an update check, and a second back press
 * within three seconds clears stored settings and logs the device out.
 */
package com.melsadex.join.homed.mobile.ningxia;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.imgcache.SharedImageFetcher;
import cn.melsadex.android.util.LogUtils;

import com.google.gson.Gson;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.entity.UpdateInfo;
import com.melsadex.join.homed.entity.UserInfoObject;
import com.melsadex.join.homed.helper.TimeHelper;
import com.melsadex.join.homed.mobile.ningxia.account.ChangeInfoActivity;
import com.melsadex.join.homed.mobile.ningxia.media.AddTypeActivity;
import com.melsadex.join.homed.mobile.ningxia.utils.CacheManager;
import com.melsadex.join.homed.mobile.ningxia.utils.OnLineDeviceHelper;
import com.melsadex.join.homed.mobile.ningxia.utils.Utils;
import com.melsadex.join.homed.mobile.ningxia.widget.IconTextView;
import com.melsadex.join.homed.update.UpdateHelper;
import com.melsadex.join.homed.utils.APIManager;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BasePageIndicatorActivity
{
	private static final String TAG = "MainActivity";
	/**
	 * Tab fragments in bar order: program, wisdom, recommend, news, mine; the list order fixes
	 * each tab's index.
	 */
	List<Fragment> fragments;
	/**
	 * Index of the visible tab; initCurrentID sets it to 2 at start and switchFragment updates it.
	 */
	private int currentID;
	String[] names;
	List<IconTextView> textViews;
	/**
	 * Indexed by tab position, in the same order as ICONS_PRESSED and the five title bar views.
	 */
	public final static int[] ICONS_UNPRESSED = {
			R.drawable.imageicon_program_unpressed,
			R.drawable.imageicon_wisdomcircle_unpressed,
			R.drawable.imageicon_home_unpressed,
			R.drawable.imageicon_news_unpressed,
			R.drawable.imageicon_my_unpressed };
	public final static int[] ICONS_PRESSED = {
			R.drawable.imageicon_program_pressed,
			R.drawable.imageicon_wisdomcircle_pressed,
			R.drawable.imageicon_home_pressed,
			R.drawable.imageicon_news_pressed,
			R.drawable.imageicon_my_pressed };
	SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	/**
	 * Theme and user id as they were at creation; onResume compares them with the current Config
	 * values.
	 */
	private int initTheme;
	private long initUId;
	Toast mToast;
	/**
	 * elapsedRealtime of the last back press that showed the exit toast; it starts at 0.
	 */
	long mLastBackExit;

	@Override
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LogUtils.i(TAG, "onCreate");
		setContentView(R.layout.activity_main);
		initTheme = Config.currentTheme;
		initUId = Config.user_id;
        // Runs before the preferences are read; the tree arrives later in getTypeData's callback.
        getTypeData();
        preferences = getSharedPreferences("homed", MODE_PRIVATE);
        editor = preferences.edit();
        // Config is reloaded and the online device check runs only when both login and homeid are
        // stored as nonzero.
        if (preferences.getInt("login", 0) != 0 && preferences.getInt("homeid", 0) != 0)
        {
        	Config.initHomedPreferences( getApplicationContext(),false );
  	    	OnLineDeviceHelper.CheckDeviceOnline(null);
        }
        initUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If the theme or the user changed while the screen was away, it relaunches itself with
		// CLEAR_TOP and returns, so nothing below runs for this instance.
		if (initTheme != Config.currentTheme
				|| initUId != Config.user_id
				) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return;
		}

                try {

                    // 50 * 1024 * 1024 = 52,428,800 bytes; past that size of the cache directory
                    // the shared image disk cache is cleared, and any exception is only printed so
                    // resume goes on.
                    if (CacheManager.getFolderSize(MainActivity.this.getCacheDir()) > 50 * 1024 * 1024) {
                        SharedImageFetcher.clearDiskCache(MainActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
       
        // The dot on the last tab is hidden before every check and shown again only when the
        // callback reports AccessRight; each result is also stored in the database with the
        // current UTC time and flag 1 or 0.
        textViews.get(textViews.size() - 1).setDotVisible(View.GONE);
                UpdateHelper.checkUpdate(this, true, Config.APP_SOURCE,
                        new UpdateHelper.UpdateResultListenner() {
                            @Override
                            public void showUpdate(UpdateInfo.storeVersion update) {
                            }

                            @Override
                            public void onResult(boolean AccessRight) {
                                if (AccessRight && textViews != null && textViews.size() != 0)
                                    textViews.get(textViews.size() - 1)
                                            .setDotVisible(View.VISIBLE);
                                if (AccessRight)
                                    dbHelper.getInstance(MainActivity.this)
                                            .insertUpdate(
                                                    dbHelper.UpdateType.UpdateVersion,
                                                    "null",
                                                    "null",
                                                    ""
                                                            + TimeHelper
                                                            .getUTCtime(), 1);
                                else
                                    dbHelper.getInstance(MainActivity.this)
                                            .insertUpdate(
                                                    dbHelper.UpdateType.UpdateVersion,
                                                    "null",
                                                    "null",
                                                    ""
                                                            + TimeHelper
                                                            .getUTCtime(), 0);
                            }
                        });

                isnotify = true;
                // With a negative login state the GPS check is skipped; its result is only logged.
                if(Config.islogin < 0) return;
                boolean isopenGPS=Utils.isOpenGps(getApplicationContext());//判断GPS定位功能否开启
               LogUtils.i(TAG,"isopenGPS:  "+isopenGPS);
	}
	
	private boolean isnotify = false;

	/**
	 * Requests the stored user's info; a missing or nonpositive userid sends no request. The
	 * response is parsed twice, by Gson into UserInfoObject for the telephone passed on, and as a
	 * JSONObject for ret and telephone. With ret 0 a nonempty phone other than "0" is saved;
	 * otherwise a toast appears and ChangeInfoActivity opens for binding with request code 1001.
	 * Settings are committed only in the ret 0 branch, and a JSONException such as a missing
	 * telephone key commits nothing.
	 */
	private void getUserInfo() {

		long userid = preferences.getLong("userid", 0);
		if (userid <= 0) {
			return;
		}
		APIManager.getInstance().getUserInfo(userid + "",
						new JSONApiHelper.StringResponseListener() {

							@Override
							public void onResponse(String content) {
								LogUtils.i("MainActivity", "---getUserInfo:"+ content);
								UserInfoObject userInfoData = null;
								if (content != null) {
									Gson gson = new Gson();
									userInfoData = gson.fromJson(content,
											UserInfoObject.class);

									try {
										JSONObject jb = new JSONObject(content);
										int ret = jb.getInt("ret");
										if (ret == 0) {
											editor.putBoolean("has_toast_bingding",
													true);
											if (!TextUtils.isEmpty(jb.getString("telephone"))&&!jb.getString("telephone").equals("0"))	
												{
												// 保存用户手机号码到本地配置
											editor.putString("phone", jb.getString("telephone"));
											}
											
											else{
												Toast.makeText(
												MainActivity.this,
												 "你还没有绑定手机号，请绑定",2500).show();
												 // 使用修改手机号界面，判断是绑定还是修改
												 Intent intent2 = new Intent(
												 MainActivity.this,
												 ChangeInfoActivity.class);
												 intent2.putExtra("type", 1);
											 Bundle bundle = new Bundle();
												 bundle.putBoolean("bind", false);
												 bundle.putString("number",
												 userInfoData.getTelephone());
												 intent2.putExtra("data", bundle);
												 
												 startActivityForResult(intent2, 1001);
											}

											editor.commit();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}

							}
						});

	}

	@Override
	protected void onDestroy() {
		LogUtils.i(TAG, "homed mobile has exit");
		super.onDestroy();
	}

	public static interface MainListener {
		public void show();

		public void hide();

		public void switchFragmentOutside(int toID);
	}

	/**
	 * Shows or hides the title bar only when its visibility differs; titleBar is set in initUI, so
	 * these calls need initUI to have run.
	 */
	private MainListener mainlistener = new MainListener() {

		@Override
		public void show() {
			if (titleBar.getVisibility() != View.VISIBLE) {
				titleBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void hide() {
			if (titleBar.getVisibility() != View.GONE) {
				titleBar.setVisibility(View.GONE);
			}
		}

		@Override
		public void switchFragmentOutside(int toID) {

		}

	};
	private View titleBar;
	/**
	 * Maps each of the five bar views to tab index 0 to 4 and switches there from the current tab.
	 */
	View.OnClickListener listen = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.titlebar_textview1:
				switchFragment(currentID, 0);
				break;
			case R.id.titlebar_textview2:
				switchFragment(currentID, 1);
				break;
			case R.id.titlebar_textview3:
				switchFragment(currentID, 2);
				break;
			case R.id.titlebar_textview4:
				switchFragment(currentID, 3);
				break;
			case R.id.titlebar_textview5:
				switchFragment(currentID, 4);
				break;
			default:
				break;
			}

		}
	};
	/**
	 * Given to the recommend fragment so it can switch tabs through switchFragment; show and hide
	 * do nothing here.
	 */
	MainListener listener = new MainListener() {

		@Override
		public void show() {

		}

		@Override
		public void hide() {

		}

		@Override
		public void switchFragmentOutside(int toID) {
			switchFragment(currentID, toID);
		}
	};
    /**
     * Receivers fed by dispatchTouchEvent; 10 is only the starting capacity.
     */
    private ArrayList<HomeOnTouchListener> onTouchListeners = new ArrayList<HomeOnTouchListener>(
            10);

	/**
	 * Collects the five bar views in tab order and labels them from portal_categories. The loop
	 * runs over names.length while textViews and the icon arrays hold five entries, so the array
	 * may have at most five names.
	 */
	private void initUI() {
		LogUtils.i(TAG, "initUI");
		titleBar = findViewById(R.id.titleView);
		names = getResources().getStringArray(R.array.portal_categories);
		textViews = new ArrayList<IconTextView>();
		textViews.add((IconTextView) findViewById(R.id.titlebar_textview1));
		textViews.add((IconTextView) findViewById(R.id.titlebar_textview2));
		textViews.add((IconTextView) findViewById(R.id.titlebar_textview3));
		textViews.add((IconTextView) findViewById(R.id.titlebar_textview4));
		textViews.add((IconTextView) findViewById(R.id.titlebar_textview5));
		for (int i = 0; i < names.length; i++) {
			textViews.get(i).setOnClickListener(listen);
			textViews.get(i).setText(names[i]);
			textViews.get(i).setIcon(ICONS_UNPRESSED[i]);
			textViews.get(i).setTextColor(
					getResources().getColor(R.color.titlebar_textcolor));
		}
		initFragment();
	}

	private HomeNewsFragment2 newsFragment2;
	/**
	 * Builds the five fragments, then in one transaction removes any fragments the manager already
	 * holds, such as ones restored after recreation, so old and new copies do not stack in the
	 * container. Tabs 0, 2, 3 and 4 are added hidden; tab 1 is not added here and is added by
	 * switchFragment the first time it is chosen. The recommend tab, index 2, is then shown.
	 */
	private void initFragment() {

		LogUtils.i(TAG, "initFragment ");
		HomeRecommendFragmentNew fragment2 = new HomeRecommendFragmentNew();
		fragment2.setListener(listener);
		fragments = new ArrayList<Fragment>();
		fragments.add(new HomeProgramFragment());
		fragments.add(new HomeWisdomFragment());
		fragments.add(fragment2);
		fragments.add(newsFragment2 = HomeNewsFragment2.createFragment(MobileApplication.sApp.newstype));
		fragments.add(new HomeFragment_2());
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		List<Fragment> existFragment = getSupportFragmentManager().getFragments();
		if (existFragment != null && existFragment.size() > 0) {
			for (Fragment f : existFragment) {
				if (f != null) {
					LogUtils.i(TAG, "remove fragment:"+f.getClass().getSimpleName());
					transaction.remove(f);
				}
			}
		}
		transaction.add(R.id.fragment_holder, fragments.get(0))
				.hide(fragments.get(0));
		transaction.add(R.id.fragment_holder, fragments.get(2))
				.hide(fragments.get(2));
		transaction.add(R.id.fragment_holder, fragments.get(3))
				.hide(fragments.get(3));
		transaction.add(R.id.fragment_holder, fragments.get(4))
				.hide(fragments.get(4));

		transaction.commit();
		initCurrentID(2);

	}

	private void initCurrentID(int id) {
		// An index outside 0 to names.length - 1 is ignored, leaving every tab hidden and
		// currentID unchanged.
		if (id >= 0 && id < names.length) {

		} else
			return;

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// Showing uses its own transaction, committed after the one that added the fragments.
		transaction.show(fragments.get(id)).commit();
		textViews.get(id).setIcon(ICONS_PRESSED[id]);
		textViews.get(id).setTextColor(
				getResources().getColor(Config.currentThemeColorId));
		currentID = id;

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Each registered listener sees the event before normal dispatch; their return values are
		// ignored and only the result from super is returned.
		for (HomeOnTouchListener listener : onTouchListeners) {
			listener.dispatchTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	public void registerMyOnTouchListener(HomeOnTouchListener myOnTouchListener) {
		onTouchListeners.add(myOnTouchListener);
	}

	public void unregisterMyOnTouchListener(
			HomeOnTouchListener myOnTouchListener) {
		// Removes the first equal entry, so a listener registered twice stays once.
		onTouchListeners.remove(myOnTouchListener);
	}

	public static interface HomeOnTouchListener {
		public boolean dispatchTouchEvent(MotionEvent ev);
	}

	/**
	 * Swaps the visible tab. Equal ids and a toID outside the names range return early; fromID is
	 * not range checked. A fragment not yet added is added while the old one is hidden, otherwise
	 * it is shown. For example, the first move from 2 to 1 adds HomeWisdomFragment, hides the
	 * recommend fragment, swaps the two icons and colors, and sets currentID to 1.
	 */
	public void switchFragment(int fromID, int toID) {
		if (fromID == toID) {
			return;
		}
		if (toID >= 0 && toID < names.length) {

		} else
			return;
		Fragment from = fragments.get(fromID);
		Fragment to = fragments.get(toID);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		if (!to.isAdded()) {
			transaction.add(R.id.fragment_holder, to).hide(from)
					.commitAllowingStateLoss();
		} else {
			transaction.show(to).hide(from).commitAllowingStateLoss();
		}
		// onResume is called by hand for every tab except index 1.
		if(toID == 0 || toID == 4 || toID == 2 || toID == 3) {
			to.onResume();
		}
		IconTextView textView_from = textViews.get(fromID);
		IconTextView textView_to = textViews.get(toID);
		textView_from.setIcon(ICONS_UNPRESSED[fromID]);
		textView_from.setTextColor(getResources().getColor(R.color.titlebar_textcolor));
		textView_to.setIcon(ICONS_PRESSED[toID]);
		textView_to.setTextColor(
				getResources().getColor(Config.currentThemeColorId));
		currentID = toID;

	}
	
	/**
	 * Replaces a list entry without any fragment transaction; at index 3 the fragment must be a
	 * HomeNewsFragment2 or the cast throws.
	 */
	public void updatefragment(int _id,BaseFragment fragment)
	{
		fragments.set(_id, fragment);
		if(_id == 3)
		newsFragment2 = (HomeNewsFragment2) fragment;
	}

    /**
     * Clears the stored type tree first, so none is held until the response arrives, then stores
     * the first entry of type_list as the root. An absent or empty list stores nothing and logs -1
     * as the id.
     */
    private void getTypeData() {
        MobileApplication.setTypeData(null);
        APIManager.getInstance().getProgramTypeList("0",
                new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String content) {
                        Gson gson = new Gson();
                        TypeListObject treeObject = gson.fromJson(
                                content, TypeListObject.class);
                        if (treeObject != null) {
                            if (treeObject.getType_list() != null
                                    && treeObject.getType_list().size() > 0) {
                                TypeListObject.TypeChildren root = treeObject.getType_list()
                                        .get(0);
                                MobileApplication.setTypeData(root);
                            }
                            LogUtils.i(TAG,
                                    "getTypaData,, ret: "
                                            + treeObject.getRet()
                                            + "  typetreeid: "
                                            + (treeObject.getType_list() == null ? "-1"
                                            : (treeObject.getType_list().size()>0?
                                            treeObject.getType_list().get(0).getId()+"":"-1")));
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // With 3000 ms as the window: a press at 10000 ms shows the toast and records 10000; a
        // press at 12000 (2000 apart) exits, while one at 14000 (4000 apart) shows the toast again
        // and records 14000.
        if(SystemClock.elapsedRealtime() - mLastBackExit > 3000)
        {
            if(mToast == null) mToast = Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT);
            mToast.show();
            mLastBackExit = SystemClock.elapsedRealtime();
        }
        else {
            super.onBackPressed();
            // Device id, token and login state are read before the settings are cleared and Config
            // is reloaded, and the logout request uses these saved values.
            long deviceId = Config.deviceid;
            String accesstoken = Config.access_token;
            int login =  Config.islogin;
            // Every stored setting is dropped except the login state, which is written back;
            // identity, rand_id and access_token get fixed values.
            editor.clear();
            editor.putInt("login",login);
            editor.putInt("identity",-1);
            editor.putInt("rand_id",0);
            editor.putString("access_token","0");
            editor.commit();
            Config.initHomedPreferences(this,false);
            LogUtils.i(TAG,"islogin: "+login);
            logout(deviceId,accesstoken);
            UserActionPoster.getInstance(this).postStandbyAction();
        }
    }

	/**
	 * 通知服务器登出设备
	 * 
	 * @param deviceID
	 *            设备ID
	 * @param accesstoken
	 *            访问令牌
	 */
	public void logout(long deviceID, String accesstoken) {
		// Sends the logout request to the server's account/logout path with the uncached call
		// type; the response is only logged.
		final String API;
		API = Config.SERVER_ACCESS + "account/logout";
		RequestParams params =new RequestParams();
		params.put("deviceid", deviceID + "");
		params.put("accesstoken", accesstoken);
		JSONApiHelper.callJSONAPI(MobileApplication.sApp,JSONApiHelper.CallbackType.NoCache, API, params,	new JSONApiHelper.StringResponseListener() {

					@Override
					public void onResponse(String content) {
						if (content != null) {
							LogUtils.i(TAG,	"content:" + content);
						}

					}
				});
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // AddTypeActivity's result carries an optional "type" extra for the news tab; the view is
        // refreshed even when no type is returned.
        if(resultCode == AddTypeActivity.RESULT_TYPES_CHANGED && newsFragment2 != null)
        {
            // A RESULT_TYPES_CHANGED result is read as coming with a non-null data intent.
            TypeListObject.TypeChildren _Children = (TypeListObject.TypeChildren) data.getSerializableExtra("type");
            if(_Children!= null)
            {
                newsFragment2.setTypeChildren(_Children);
            }

            newsFragment2.UpdateView();

        }
        // Called for every result, including ones not handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
