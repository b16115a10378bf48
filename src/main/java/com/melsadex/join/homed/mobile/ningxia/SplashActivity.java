/*
 * Runs the app's launch sequence. Storage and phone-state permission requests come first. After
 * them it may attempt auto-login and then either shows a first-run guide pager or waits three
 * seconds before a countdown of server-supplied ad images. Finally it forwards to the main or
 * login screen. A single Handler drives the stages through message codes. The fields img_list,
 * hasSuc, args and hasToLogin carry state between the login callback, the ad request and that
 * handler. Every switch to the main, login, player or ad screen goes through interruptIntent.
 * Until the "set" preferences record privacy acceptance, interruptIntent diverts to the agreement
 * screen and replays the held intent when that screen returns RESULT_OK.
 */
package com.melsadex.join.homed.mobile.ningxia;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.imgcache.SharedImageFetcher;
import cn.melsadex.android.util.LogUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.mobile.ningxia.account.AgreementPrivacyActivity;
import com.melsadex.join.homed.mobile.ningxia.account.LoginActivity;
import com.melsadex.join.homed.mobile.ningxia.utils.APIManager;
import com.melsadex.join.homed.mobile.ningxia.utils.AutoLoginHandler;
import com.melsadex.join.homed.mobile.ningxia.utils.IntentUtils;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.protocol.a7.ServiceHelper;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;
import java.util.Locale;

public class SplashActivity extends BaseActivity {

	public final String TAG = SplashActivity.class.getSimpleName();
	/**
	 * Handler message codes. COUNTING ends the splash wait, FADE_OUT is the once-per-second ad
	 * tick, and the literal what 0 ends the first-run default image.
	 */
	private static final int COUNTING = 1;
	private static final int FADE_OUT = 2;
	private static final int INTERVAL = 3;
	/**
	 * Sum of every ad's show_time, in seconds. For example, show times "3" and "5" give 8.
	 */
	private int total_seconds = 0;
	/**
	 * Ticks elapsed since the ads started; it is incremented at the end of each FADE_OUT message.
	 */
	private int current_seconds = 0;
	/**
	 * Index into img_list and intervalList of the ad currently shown in the flipper.
	 */
	private int currentIndex = 0;
	/**
	 * Set once the activity leaves through an ad click or the jumpAd path, so a final tick does
	 * not call loginOrEnter a second time.
	 */
	boolean args = false;

	private ViewPager pager;
	private ImageView imageView;
	private Button btnButton;
	private View pagerView;
	public static int[] image_ids = { R.drawable.app_start1,
			R.drawable.app_start2, R.drawable.app_start3 };

	/**
	 * Cumulative end second of each ad. Show times 3 and 5 give {3, 8}, and a tick advances the
	 * flipper when current_seconds equals the current entry.
	 */
	private int[] intervalList;

	SharedPreferences preferences;
	SharedPreferences sp;
	SharedPreferences.Editor editor;

	Handler mHandler;
	ViewFlipper flipper;
	ImageView[] imgs;
	TextView time;
	private List<AdListResp.AdItem> img_list;
	/**
	 * True only after the ad response arrives with a non-empty list.
	 */
	boolean hasSuc = false;
	/**
	 * Set by onBackPressed and cleared at the next COUNTING, so only the launch after a back press
	 * skips the ads.
	 */
	boolean jumpAd = false;
	/**
	 * True once the auto-login callback has already opened LoginActivity, so loginOrEnter does not
	 * open a second one.
	 */
	boolean hasToLogin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// When the launcher only brings an existing task to the front, this new instance closes at
		// once and the running screens stay as they are.
		if((getIntent().getFlags() &  Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {  
			finish();
			return;
		}

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.splashview);
		pager = (ViewPager) findViewById(R.id.pager);
		pagerView = findViewById(R.id.pagerview);
		imageView = (ImageView) findViewById(R.id.default_img);
		btnButton = (Button) findViewById(R.id.app_start);
		flipper = (ViewFlipper) findViewById(R.id.flipper);
		time = (TextView) findViewById(R.id.time);

		// The "set" preferences hold is_splash, which stays 0 until the guide is shown, and the
		// privacy acceptance flag.
		preferences = getSharedPreferences("set", MODE_PRIVATE);
		editor = preferences.edit();
		Config.initSetPreferences(MobileApplication.sApp);
		// A nonzero is_splash means the guide was already seen, so the pager is hidden below.
		int i = preferences.getInt("is_splash", 0);
		imageView.setVisibility(View.VISIBLE);
		pager.setAdapter(new PAdapter());
		if (i != 0) {
			pagerView.setVisibility(View.GONE);
		}
		// Stored login state, -1 when absent. A value above 0 makes autoLogin run and makes
		// loginOrEnter open MainActivity.
		Config.islogin = getSharedPreferences(Config.SP_KEY_HOMED,
				MODE_PRIVATE).getInt("login", -1);
		sp = getSharedPreferences("jumpAd", MODE_PRIVATE);
		jumpAd = sp.getBoolean("jumpAd", false);
		LogUtils.d(TAG, "----jumpAD is_splash:" + jumpAd + "   " + i
				+ "  islogin:" + Config.islogin);

		mHandler = new Handler() {
			// 1 倒计时结束
			// 2 广告图片计时
			// 0 引导页
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == COUNTING) {
					// The flag is cleared before navigating, so the ad skip applies to one launch
					// only.
					if (jumpAd) {
						args = true;
						SharedPreferences.Editor edit = sp.edit();
						edit.putBoolean("jumpAd", false);
						edit.commit();
						loginOrEnter();
					} else {
						pagerView.setVisibility(View.GONE);
						// Ads play only if the ad response filled img_list before this message
						// fired; otherwise the launch continues straight on.
						if (img_list != null && img_list.size() > 0) {
							// Drops any other pending COUNTING message, such as one posted by the
							// guide pager's last page.
							removeMessages(COUNTING);
							addImage();
							if (hasSuc) {
								time.setVisibility(View.VISIBLE);
							}
							time.setVisibility(View.VISIBLE);
							flipper.setVisibility(View.VISIBLE);
							imageView.setVisibility(View.GONE);
							// Sends the first tick immediately; each later tick is posted one
							// second apart.
							sendEmptyMessage(FADE_OUT);
						} else {
							// A VIEW intent carrying an id opens the player instead of the usual
							// destination.
							if (jumpToPlay(getIntent()))
								return;
							LogUtils.d(TAG, "---line 183");
							loginOrEnter();
						}
					}
				} else if (msg.what == 0) {
					imageView.setVisibility(View.GONE);
					editor.putInt("is_splash", 1);
					editor.commit();
				} else {
					if (!hasSuc) {
						time.setVisibility(View.GONE);
					}
					time.setText(total_seconds - current_seconds
							+ " 跳过广告>>");
					checkImage();
					if (current_seconds == intervalList[currentIndex]) {
						if (currentIndex < img_list.size() - 1) {
							
							currentIndex += 1;
							flipper.showNext();
							// The newly shown ad gets its click listener here; its tag is the
							// img_list index set in addImageView.
							if(flipper.getCurrentView().getTag() != null) {
								flipper.getCurrentView().setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										int index = (Integer) v.getTag();
										int link_type = img_list.get(index).link_type;
										// A link_type of 0 or below makes the ad unclickable.
										if (link_type <= 0) {
											return;
										}
										String url = img_list.get(index).url;
										adIntent(link_type, url);
										args = true;
										finish();
										
										
									}
								});
							}
							mHandler.sendEmptyMessageDelayed(FADE_OUT, 1000);
						} else {
							if (jumpToPlay(getIntent()))
								return;
							// Stops a late tick from navigating after an ad click has already left
							// this screen.
							if (args)
								return;
							loginOrEnter();
						}
					} else {
						mHandler.sendEmptyMessageDelayed(FADE_OUT, 1000);
					}
					current_seconds++;
				}
			}
		};

        // Nothing is posted to mHandler until the permission callbacks reach toSplash.
        applyStoragePermission();

		// The skip label cancels the countdown and ticks and navigates at once.
		time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mHandler.removeMessages(FADE_OUT);
				mHandler.removeMessages(COUNTING);
				if (jumpToPlay(getIntent()))
					return;
				loginOrEnter();

			}
		});

	}

	/**
	 * Requests storage under request code 100. A grant chains to the phone-state request. A denial
	 * shows the confirm dialog, which offers the settings page when the user chose never to be
	 * asked again.
	 */
	private void applyStoragePermission(){

        AndPermission.with(this)
                .requestCode(100)
                .permission(Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        LogUtils.d("applyStoragePermission onSucceed");
                        if (requestCode == 100){
                            applyPhoneStatePermission();
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        LogUtils.d("applyStoragePermission onFailed");
                        if(requestCode == 100){
                            if (AndPermission.hasAlwaysDeniedPermission(SplashActivity.this, deniedPermissions)) {
                                LogUtils.w("用户勾选了不再询问了");
                                showConfirmDialog(true);
                            } else {
                                showConfirmDialog(false);
                            }
                        }
                    }
                }).start();
    }

    /**
     * Requests phone state, fine location and wake lock under request code 200. toSplash runs
     * whether these are granted or denied, so only storage blocks the launch.
     */
    private void applyPhoneStatePermission(){
        AndPermission.with(this)
                .requestCode(200)
                .permission("android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.WAKE_LOCK")
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        LogUtils.d("applyPhoneStatePermission onSucceed");
                        if (requestCode == 200){
                            toSplash();
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        LogUtils.d("applyPhoneStatePermission onFailed");
                        if(requestCode == 200){
                            toSplash();
                        }
                    }
                }).start();
    }

    /**
     * Starts auto-login and schedules the first stage: COUNTING after 3000 ms for returning users,
     * or what 0 after 1000 ms on the first run. The 3 s wait gives getAdByAdslotid, started on
     * login success, time to fill img_list.
     */
    private void toSplash(){
        autoLogin();
        if (preferences.getInt("is_splash", 0) == 1) {
            mHandler.sendEmptyMessageDelayed(COUNTING, 3000);
        } else {
            mHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

	/**
	 * A logged-in user goes to MainActivity and anyone else to LoginActivity, each clearing the
	 * task. LoginActivity is skipped if auto-login already opened it. If privacy is not yet
	 * accepted, interruptIntent holds the intent instead.
	 */
	public void loginOrEnter() {
		LogUtils.i(TAG, "loginOrEnter  islogin:" + Config.islogin + "  hasToLogin:" + hasToLogin);
		if (Config.islogin > 0) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			interruptIntent(intent);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		} else {
			if (!hasToLogin){
				Intent intent = new Intent(this, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				interruptIntent(intent);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		}
	}

	/**
	 * When not logged in, it resets hasToLogin and returns, so no ads are requested and COUNTING
	 * goes straight to login. Otherwise AutoLoginHandler reports a result code to the callback
	 * below.
	 */
	public void autoLogin() {
		if(Config.islogin <= 0) {
			hasToLogin = false;
			return;
		}
		LogUtils.i(TAG, "new version SplashActivity 2017.03.28");
		
		AutoLoginHandler autologin = new AutoLoginHandler(new AutoLoginHandler.AutoLoginIntercepter() {
			
			@Override
			public void loginCodeReturn(int code, String username, String pwd) {
				LogUtils.d(TAG,"---code  username:"+code+"  "+username);
				  // The launch action is posted for every result code.
				  UserActionPoster.getInstance(SplashActivity.this).postLaunchAction();
				// A successful login loads the ads. NEED_VALIDATE and NEED_JUMP cancel the pending
				// splash messages and go to LoginActivity, and NEED_VALIDATE also passes the stored
				// credentials for automatic validation.
				if (code == AutoLoginHandler.AutoLoginIntercepter.LOGIN_SUCCESS) {
					LogUtils.d(TAG,"login success");
					getAdByAdslotid();
				} else if (code == AutoLoginHandler.AutoLoginIntercepter.NEED_VALIDATE) {
					LogUtils.d(TAG,"need validate");
					mHandler.removeMessages(COUNTING);
					mHandler.removeMessages(0);
					hasToLogin = true;
					Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
					intent.putExtra("auto_validate", true);
					intent.putExtra("username", username);
					intent.putExtra("pwd", pwd);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					interruptIntent(intent);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				}else if(code == AutoLoginHandler.AutoLoginIntercepter.NEED_JUMP){
					// Unlike NEED_VALIDATE, this path sets no intent flags and finishes this
					// activity itself after cancelling the pending messages.
					LogUtils.d(TAG,"need jump");
					hasToLogin = true;
					Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
					interruptIntent(intent);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
					mHandler.removeMessages(COUNTING);
					mHandler.removeMessages(0);
					finish();
				}
			}
		});
		autologin.login();;
	}

	/**
	 * Guide pager with one page per entry of image_ids. Only the last page shows the text whose
	 * click posts COUNTING to leave the guide.
	 */
	class PAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return image_ids.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is the view returned by instantiateItem.
			return arg0 == arg1;
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(container.getContext()).inflate(
					R.layout.list_item_splash, container, false);
			ImageView img = (ImageView) view.findViewById(R.id.splash_img);
			TextView textView = (TextView) view.findViewById(R.id.splash_text);
			textView.setText("点击立即体验");
			textView.setGravity(Gravity.CENTER);
			textView.setVisibility(View.GONE);
			img.setImageResource(image_ids[position]);
			if (position == image_ids.length - 1) {
				textView.setVisibility(View.VISIBLE);
				textView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mHandler != null) {
							mHandler.sendEmptyMessage(COUNTING);
						}
					}
				});
			}
			container.addView(view, 0);

			return view;
		}

	}
	/**
	 * Shows a non-cancelable dialog after a storage denial. The left button opens the settings
	 * page when alwaysDenied, or otherwise asks again. The right button closes the activity.
	 */
	private void showConfirmDialog(final boolean alwaysDenied) {

        final Dialog dialog = new Dialog(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.confirm_dialog, null);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setContentView(contentView);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager.LayoutParams attr = dialog.getWindow().getAttributes();
        // The dialog width is 80% of the screen; for example, 1080 px gives 864.
        attr.width = (int) (metrics.widthPixels * 0.8);
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attr.gravity = Gravity.CENTER;

        TextView msg = (TextView) contentView.findViewById(R.id.msg);
        msg.setText(String.format(Locale.getDefault(), "不开启存储权限将会关闭%s，\n确定不开启吗？", getResources().getString(R.string.app_name)));

        TextView right = (TextView) contentView.findViewById(R.id.right);
        TextView left = (TextView) contentView.findViewById(R.id.left);
        left.setText(alwaysDenied ? "去设置" : "取消");
        right.setText("确定");

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (alwaysDenied) {
                    openSetting();
                } else {
                    applyStoragePermission();
                }
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

    }

    /**
     * Set when the settings page opens, so that onResume asks for storage again once on return.
     */
    private boolean openSetting = false;
    private void openSetting() {

        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
        openSetting = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (openSetting) {
            // Reset before asking again, so later resumes do not repeat the request.
            openSetting = false;
            applyStoragePermission();
        }
    }


	/**
	 * Requests the ad list for a fixed slot. A null or empty response leaves hasSuc false and
	 * img_list unset, so COUNTING goes directly to navigation. Otherwise it sizes imgs and
	 * intervalList to the list and builds each view, which accumulates total_seconds.
	 */
	private void getAdByAdslotid() {
		APIManager.getInstance().getAdListByAdslotid(
				"3011", null, AdListResp.class,
				new ServiceHelper.ResponseHandlerT<AdListResp>() {
					@Override
					public void onResponse(boolean success, AdListResp result) {
						if (result == null || result.list == null
								|| result.list.size() <= 0) {
							hasSuc = false;
							return;
						}
						hasSuc = true;
						img_list = result.list;
						imgs = new ImageView[img_list.size()];
						intervalList = new int[img_list.size()];
						for (int i = 0; i < img_list.size(); i++) {
							addImageView(i);
						}
					}
				});
	}

	/**
	 * Stops the countdown and ad ticks and sets jumpAd so the next launch skips ads once, then
	 * closes without navigating.
	 */
	public void onBackPressed() {
		mHandler.removeMessages(FADE_OUT);
		mHandler.removeMessages(COUNTING);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("jumpAd", true);
		edit.commit();
		finish();
	};

	/**
	 * Builds a full-screen ad view with a placeholder background and starts the image load into
	 * it. It tags the view with its index for the click handlers.
	 */
	private void addImageView(int i) {

		ImageView img = new ImageView(this);
		img.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		img.setBackgroundDrawable(getResources().getDrawable(R.drawable.app_start));
		SharedImageFetcher.getSharedFetcher(this).loadImage(
				img_list.get(i).ad_url, img);
		img.setTag(i);
		imgs[i] = img;
		// show_time is parsed as whole seconds, and a non-numeric value throws
		// NumberFormatException.
		total_seconds += Integer.parseInt(img_list.get(i).show_time);
		intervalList[i] = total_seconds;
	}

	/**
	 * Clears the cached type data, then fetches the program type list with the access token,
	 * forcing an update. It stores the first entry of type_list only when the list is non-empty;
	 * otherwise the data stays null.
	 */
	private void getTypeData() {
		MobileApplication.setTypeData(null);
		String url = com.melsadex.join.homed.Config.SERVER_SLAVE
				+ "homed/programtype/get_list";
		RequestParams params = new RequestParams();
		params.put("label", "0");
		params.put("accesstoken", com.melsadex.join.homed.Config.access_token);
		JSONApiHelper.callJSONAPI(this,
				JSONApiHelper.CallbackType.ForceUpdate, url, params,
				new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String content) {
						if (content != null) {
							Gson gson = new GsonBuilder().create();
							TypeListObject typeTree = gson.fromJson(content,
									TypeListObject.class);
							if (typeTree != null
									&& typeTree.getType_list() != null
									&& typeTree.getType_list().size() > 0) {
								TypeListObject.TypeChildren data = typeTree.getType_list().get(
										0);
								MobileApplication.setTypeData(data);
							}
						}
					}
				});

	}

	/**
	 * Returns true only for an ACTION_VIEW intent whose data URI has a non-empty "id" query
	 * parameter, and only when interruptIntent then starts the player. For example, "?id=123"
	 * passes vodid "123". It returns false while privacy acceptance is pending.
	 */
	private boolean jumpToPlay(Intent intent) {
		if (intent == null || intent.getAction() == null) {
			return false;
		}
		if (!Intent.ACTION_VIEW.equals(intent.getAction()))
			return false;
		Uri uri = intent.getData();
		if (uri != null) {
			LogUtils.d(TAG, "url:" + uri.toString());
			String id = uri.getQueryParameter("id");
			if (!TextUtils.isEmpty(id)) {
				Intent i = new Intent(this, VideoView_Movie.class);
				i.putExtra("vodid", id);
				i.putExtra("action_param", (long) 0x18);
				return interruptIntent(i);
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Adds every ad view to the flipper, restarting the image load for any view without a
	 * drawable. Only the first view gets its click listener here; later views get theirs as the
	 * flipper advances.
	 */
	protected void addImage() {
		for (int i = 0; i < imgs.length; i++) {
			if (imgs[i].getDrawable() != null) {
				flipper.addView(imgs[i]);
			} else {
				SharedImageFetcher.getSharedFetcher(this).loadImage(
						img_list.get(i).ad_url, imgs[i]);
				flipper.addView(imgs[i]);
			}
		}
		flipper.getCurrentView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int index = (Integer) v.getTag();
				int link_type = img_list.get(index).link_type;
				if (link_type <= 0) {
					return;
				}
				String url = img_list.get(index).url;
				adIntent(link_type, url);
				args = true;
				finish();
			}
		});
	}

	/**
	 * On each tick, restarts the load for any flipper child still lacking a drawable and reinserts
	 * it at the same position.
	 */
	protected void checkImage() {
		for (int i = 0; i < flipper.getChildCount(); i++) {
			ImageView child = (ImageView) flipper.getChildAt(i);
			if (child.getDrawable() == null) {
				SharedImageFetcher.getSharedFetcher(this).loadImage(
						img_list.get(i).ad_url, imgs[i]);
				flipper.removeViewAt(i);
				flipper.addView(child, i);
			}
		}

	}

	/**
	 * Maps link_type to a destination: 5 opens the channel player, 4 the series player, 3 the
	 * player with url as both vodid and series_id, 2 the image viewer, and 1 the web view. Type 1
	 * requires a non-empty url, and any other value does nothing.
	 */
	private void adIntent(int link_type, String url) {
		if (link_type == 5) {
			Intent i = new Intent(this, VideoView_TV.class);
			i.putExtra("channelid", url);
			i.putExtra("type", 1);
			i.putExtra("home", false);
			interruptIntent(i);
		} else if (link_type == 4) {
			Intent intent = new Intent(this, VideoView_Movie.class);
			intent.putExtra("series_id", url);
			intent.putExtra("type", 98);
			intent.putExtra("action_param", (long) 0xa);
			intent.putExtra("home", false);
			interruptIntent(intent);
		} else if (link_type == 3) {
			Intent intent = new Intent(this, VideoView_Movie.class);
			intent.putExtra("vodid", url);
			intent.putExtra("series_id", url);
			intent.putExtra("type", 98);
			intent.putExtra("action_param", (long) 0xa);
			intent.putExtra("home", false);
			interruptIntent(intent);
		} else if (link_type == 2) {// 图片
			Intent intent = new Intent(this, ImageScaleActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("home", false);
			interruptIntent(intent);
		} else if (link_type == 1) {// 普通URL
			if (TextUtils.isEmpty(url))
				return;
			Intent intent = new Intent(this, AdWebViewActivity.class);
			intent.putExtra("ad_url", url);
			intent.putExtra("home", false);
			interruptIntent(intent);
		}

	}
	/**
	 * Preference key under "set" that records privacy agreement acceptance.
	 */
	public static final String PREFERENCE_PRIVACY = "agree_privacy";
	/**
	 * Last intent passed to interruptIntent, replayed after the agreement screen returns.
	 */
	private Intent preIntent;

	private final int REQUEST_PRIVACY = 0x11;

	/**
	 * Re-reads the "set" preferences. When acceptance is missing, it starts the agreement screen
	 * for a result and returns true.
	 */
	private boolean isGotoPrivacy() {
		preferences = getSharedPreferences("set", MODE_PRIVATE);
        boolean privacy = preferences.getBoolean(PREFERENCE_PRIVACY, false);
        LogUtils.i(TAG, " isGotoPrivacy:"+privacy);
        if(!privacy) {
        	IntentUtils.startActivityForResult(this, AgreementPrivacyActivity.class, REQUEST_PRIVACY);
        }
		return !privacy;
	}

	/**
	 * preIntent is stored before the privacy check so onActivityResult can replay it. The method
	 * returns true only after it starts a screen and finishes this activity, and a null intent
	 * falls back to LoginActivity.
	 */
	private boolean interruptIntent (Intent intent) {
	    Log.i(TAG, "interruptIntent "+(intent == null));
	    preIntent = intent;
	    if(isGotoPrivacy()) {
	        return false;
        }
        if (intent == null) {
            IntentUtils.startActivity(this, LoginActivity.class);
            finish();
            return true;
        } else {
            startActivity(intent);
            finish();
            return true;
        }
    }
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from the agreement screen replays the held intent; any other result
		// leaves the splash screen as it is.
		if(resultCode == RESULT_OK && requestCode == REQUEST_PRIVACY) {
            if(preIntent != null)
                interruptIntent(preIntent);
		}
	}
}
