/*
 * Runs a phone verification screen that either registers a new account or finishes a second-step
 * login, chosen by the checkLogin argument. After layout, a delayed task fetches a third-party
 * token once and then a picture code, whose picid is kept for the SMS request. The request button
 * checks the phone, sends phone, typed picture code and picid, and on success starts a 120-second
 * countdown driven by the handler. The next button checks every field and validates the SMS code;
 * the returned code goes to register or loginAgain. A successful registration shows a dialog and
 * posts a register action with the last known location.
 */
package com.melsadex.join.homed.mobile.ningxia.account;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.cache.JSONApiHelper.StringResponseListener;
import cn.melsadex.android.net.http.AsyncHttpResponseHandler;
import cn.melsadex.android.util.LogUtils;

import com.google.gson.Gson;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.entity.Logininfo;
import com.melsadex.join.homed.font.Icon;
import com.melsadex.join.homed.helper.OperationUtils;
import com.melsadex.join.homed.mobile.ningxia.BaseFragment;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.utils.Utils;
import com.melsadex.join.homed.utils.APIManager;
import com.melsadex.join.homed.utils.ToastUtils;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick dispatches on view id for most controls; the SMS clear button is the only one with
 * its own listener.
 */
public class PhoneRegisterFragment extends BaseFragment implements OnClickListener {
	/**
	 * When true, the invite row and form layout are hidden, requests use verify type 5 with the
	 * username instead of 3, and a validated code leads to loginAgain rather than register.
	 */
	private boolean checkLogin = false;
	private EditText register_phone,sms_verification_code;
	private TextView icon_phone,icon_delete,go_next,request_verify_code,clear_code,picture_code_delete,picture_code;
	private TextView icon_delete2;
	private TextView invite;
	private TextView agree_protocal,agree_protocol_text;// 授权呼吁
	/**
	 * Both come from the fragment arguments; username doubles as the account sent to the server
	 * whenever hasPhoneNumber is true.
	 */
	private String username, pwd;
	private ImageView imgview;
	/**
	 * Measured from the image view in the delayed task before the first picture request, then
	 * scaled when the picture is drawn.
	 */
	private int imgW, imgH;
	private ProgressBar loading;
	private String[] phone_pre = { "134", "135", "136", "137", "138", "139",
			"150", "151", "152", "157", "158", "159", "182", "183", "187",
			"188", "130", "131", "132", "152", "155", "156", "185", "186",
			"133", "153", "180", "189" };
	/**
	 * Id of the picture code currently shown; getVerifyCode sends it with the typed text. It is
	 * null until the first picture loads and replaced on each refresh.
	 */
	String  picid;
	/**
	 * Built from one drawable resource with different colors: runSecondBg is shown during the
	 * countdown, resetSecondBg while the button can be pressed again.
	 */
	GradientDrawable  runSecondBg,resetSecondBg;
    private String TAG = this.getClass().getSimpleName();
	/**
	 * The values go into the argument Bundle so they are read back in onCreateView rather than
	 * held in fields.
	 */
	public static PhoneRegisterFragment getInstance(String username, String pwd,boolean checkLogin) {
		PhoneRegisterFragment  fragment = new PhoneRegisterFragment();
		Bundle b = new Bundle();
		b.putString("username", username);
		b.putString("pwd", pwd);
		b.putBoolean("checkLogin", checkLogin);// 其它原因登录，请输入手机验证码
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Without arguments checkLogin keeps its default of false.
		if(getArguments()!=null){
		  checkLogin = getArguments().getBoolean("checkLogin", false);
		}
		View view = inflater.inflate(R.layout.fragment_phone_register, container,false);

		runSecondBg = (GradientDrawable) getResources().getDrawable(R.drawable.bg_item_rank);
		runSecondBg.setColor(getResources().getColor(R.color.app_title_color));

		resetSecondBg = (GradientDrawable) getResources().getDrawable(R.drawable.bg_item_rank);
		resetSecondBg.setColor(getResources().getColor(Config.currentThemeColorId));

		// Order matters: initIcons finds the invite field that initEditText attaches a watcher to,
		// and initTextView needs resetSecondBg, assigned above, for the request button.
		initIcons(view);
		initEditText(view);
		initTextView(view);
		View inviteview = view.findViewById(R.id.inviteview);
		
		if(checkLogin){
			inviteview.setVisibility(View.GONE);
		  }
		else{
			inviteview.setVisibility(View.VISIBLE);
		   }
		username = getArguments().getString("username", "");
		pwd = getArguments().getString("pwd", "");
		LogUtils.d(TAG, "-------username:"+username);
		// In login mode the form block is swapped for a tip and the next button's top margin is
		// cut to 10 dp to close the gap.
		if(checkLogin){
			view.findViewById(R.id.layout).setVisibility(View.GONE);
			view.findViewById(R.id.tip_info).setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams  para = (LinearLayout.LayoutParams)go_next.getLayoutParams();
			para.topMargin = (int)Config.dp2px(10);
			go_next.setLayoutParams(para);
		}
		// A full match of a 1 followed by ten digits, e.g. "13800000000", counts as a phone
		// number: the phone row is hidden and later requests skip phone checks and send username
		// as the account. "abc" leaves the row visible.
		if(Pattern.matches("^1[0-9]{10}$", username)){
			hasPhoneNumber = true;
			view.findViewById(R.id.layout_phone).setVisibility(View.GONE);
		}
		else{
			view.findViewById(R.id.layout_phone).setVisibility(View.VISIBLE);
		}
		return view;

	}

	/**
	 * Gives the glyph text views the icon font, hides the clear buttons until their field has
	 * text, and wires click handling.
	 */
	public void initIcons(View v) {
		
		icon_phone = (TextView) v.findViewById(R.id.register_by_phone_phonePic);
		Icon.applyTypeface((TextView) v.findViewById(R.id.icon_picturecode));
		Icon.applyTypeface(icon_phone);
		icon_delete = (TextView) v.findViewById(R.id.register_clear);
		Icon.applyTypeface(icon_delete);
		icon_delete.setVisibility(View.GONE);
		icon_delete.setOnClickListener(this);
		agree_protocal = (TextView)v.findViewById(R.id.icon_agree_protocal);
		Icon.applyTypeface(agree_protocal);
		agree_protocal.setOnClickListener(this);
		clear_code = (TextView)v.findViewById(R.id.clear_code);
		Icon.applyTypeface(clear_code);
		clear_code.setVisibility(View.GONE);
		// Clears the SMS field and hides itself; the field's watcher would hide it too once the
		// text is empty.
		clear_code.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(sms_verification_code.getText())){
				sms_verification_code.setText("");
				clear_code.setVisibility(View.GONE);
				}
			}
		});
		invite = (EditText)v.findViewById(R.id.register_invite);
		icon_delete2 = (TextView)v.findViewById(R.id.register_clear2);
		Icon.applyTypeface(icon_delete2);
		icon_delete2.setOnClickListener(this);

	}

	/**
	 * Each field gets a watcher that shows its clear button only while the field holds text.
	 */
	public void initEditText(View v) {
		agree_protocol_text = (TextView)v.findViewById(R.id.agree_protocol);
		agree_protocol_text.setOnClickListener(this);
		register_phone = (EditText) v.findViewById(R.id.register_phone);
		register_phone.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						String str = s.toString();
						if (TextUtils.isEmpty(str)) {
							icon_delete.setVisibility(View.GONE);
						} else {
							icon_delete.setVisibility(View.VISIBLE);
						}
					}
				});
		sms_verification_code = (EditText)v.findViewById(R.id.sms_verification_code);
		sms_verification_code.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s.toString())) {
					clear_code.setVisibility(View.VISIBLE);
				} else {
					clear_code.setVisibility(View.GONE);
				}
			}
		});

		// Relies on initIcons having already assigned invite.
		invite.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				String str = arg0.toString();
				if(TextUtils.isEmpty(str)){
					icon_delete2.setVisibility(View.GONE);
				}else{
					icon_delete2.setVisibility(View.VISIBLE);
				}

			}
		});
	}

	/**
	 * Sets up the next button, the picture code field and image, and the request button, then
	 * schedules the first picture fetch.
	 */
	public void initTextView(View v) {

		go_next = (TextView) v.findViewById(R.id.login_or_next);
		GradientDrawable d = (GradientDrawable) getResources().getDrawable(R.drawable.bg_item_rank);
		d.setColor(getResources().getColor(R.color.app_title_color));
		go_next.setBackground(d);
		go_next.setOnClickListener(this);
		picture_code = (TextView)v.findViewById(R.id.picture_code);
		imgview = (ImageView)v.findViewById(R.id.code_img);
		loading = (ProgressBar)v.findViewById(R.id.loading);
		picture_code_delete = (TextView)v.findViewById(R.id.clear_picture_code);
		picture_code_delete.setOnClickListener(this);
		Icon.applyTypeface(picture_code_delete);
		
		// Same show-when-not-empty rule as the other fields, for the picture code clear button.
		picture_code.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				if (TextUtils.isEmpty(str)) {
					picture_code_delete.setVisibility(View.GONE);
				} else {
					picture_code_delete.setVisibility(View.VISIBLE);
				}
				
			}
		});
		
		request_verify_code = (TextView)v.findViewById(R.id.request_verify_code);
		// The request button starts in its active look; the handler switches it between the two
		// backgrounds.
		request_verify_code.setBackground(resetSecondBg);
		if(request_verify_code!=null)
			LogUtils.d("TAG", "true");
		request_verify_code.setOnClickListener(this);
		imgview.setOnClickListener(this);
		loading.setOnClickListener(this);
		//延迟获取图片的宽高，再请求图片验证码
		imgview.postDelayed(new Runnable() {
			public void run() {
				  imgW = imgview.getWidth();
				  imgH = imgview.getHeight();
				  getCodeFromServer();
			}
		}, 500);
		
	}


	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.register_clear:
			register_phone.setText("");
			break;
		case R.id.register_clear2:
			invite.setText("");
			break;
		case R.id.clear_picture_code:
			picture_code.setText("");
			break;
		// The tag holds the agreement state: "1" agreed, "0" not. Tapping flips it along with the
		// glyph and color; the next button refuses "0" outside login mode.
		case R.id.icon_agree_protocal:
			if (agree_protocal.getTag().equals("1")) {
				agree_protocal.setTag("0");
				agree_protocal.setText(getResources().getString(R.string.icon_unselected));
				agree_protocal.setTextColor(getResources().getColor(R.color.gray));
			} else {
				agree_protocal.setTag("1");
				agree_protocal.setText(getResources().getString(R.string.icon_selected));
				agree_protocal.setTextColor(getResources().getColor(Config.currentThemeColorId));
			}
			break;

		// Phone checks run only when the phone row is visible. Blank input shows a toast; a wrong
		// length also does, e.g. "138 0000 0000" is 13 characters and is rejected; otherwise the
		// code is requested.
		case R.id.request_verify_code:
			String userPhone = register_phone.getText().toString();
			List<String> pre_phone_number = Arrays.asList(phone_pre);
			if(!hasPhoneNumber && (userPhone.replaceAll(" ", "").equals("") || userPhone == null)) {
				ToastUtils.toastShow(17, getActivity(), getResources().getString(R.string.requere_phone_number));
			    return;
			}
            else if (!hasPhoneNumber && userPhone.length() != 11) {
				ToastUtils.toastShow(17, getActivity(), getResources().getString(R.string.invalid_phone_number));
			} 
		   else{
			  getVerifyCode();
			}
			break;
			
		// Tapping the picture or its spinner clears the typed text, since the new picture brings a
		// new picid and the old answer no longer matches.
		case R.id.code_img:
		case R.id.loading:
			picture_code.setText("");
			getCodeFromServer();
			break;

		// Checks run in order (picture code, phone present, phone format, SMS code, agreement only
		// when registering); the first failure shows a toast and stops, and only when all pass is
		// the SMS code validated.
		case R.id.login_or_next:
			    String smsCode = sms_verification_code.getText().toString();
			    String userPhone2 = register_phone.getText().toString();
				List<String> pre_phone_number2 = Arrays.asList(phone_pre);
				if(TextUtils.isEmpty(picture_code.getText().toString())){
					ToastUtils.toastShow(17, getActivity(), getResources().getString(R.string.empty_pic_code));//图片验证码为空
					return;
				}
				else if(!hasPhoneNumber && (userPhone2.replaceAll(" ", "").equals("") || userPhone2 == null)) {
					ToastUtils.toastShow(17, getActivity(), getResources().getString(R.string.requere_phone_number));
				    return;
				}
				else if(!hasPhoneNumber && (!Pattern.matches("1[0-9]{10}", userPhone2))){
					ToastUtils.toastShow(17, getActivity(), getResources().getString(R.string.invalid_phone_number));
				    return;
				}
				else if(smsCode.replaceAll(" ", "").equals("") || smsCode==null){
					ToastUtils.toastShow(17, getActivity(), getResources().getString(R.string.require_sms_code));
					return;
				}
				else if(!checkLogin && agree_protocal.getTag().equals("0")){
					ToastUtils.toastShow(17, getActivity(), getResources().getString(R.string.protocal_agreement2));
					return;
				}
				//具备注册的条件，开始注册
				 validateVerifyCode(smsCode);

			break;
			
		case R.id.agree_protocol:
			Intent intent = new Intent(getActivity(),ChangeInfoActivity.class);
			intent.putExtra("type", 6);//用户协议
			startActivity(intent);
			break;
		}

	}
    // 三方鉴权
	String  tmp_token = "";
	/**
	 * The spinner is shown first; if offline it stays visible, and since the spinner is clickable,
	 * tapping it retries.
	 */
	public void getCodeFromServer(){
		loading.setVisibility(View.VISIBLE);
	    imgview.setVisibility(View.GONE);
	    
		if(!Utils.checkInternet()){
			ToastUtils.toastShow(17, getActivity(), getResources().getString(R.string.network_disconnection));
			return;
		}
		
    	if(TextUtils.isEmpty(tmp_token)){
		    APIManager.getInstance().getThirdToken("1", getResources().getString(R.string.app_name), getActivity(),new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(Throwable error, String content) {
					LogUtils.d(TAG, "getthirdtoken failure:"+error+"  "+content);
					// The callback can arrive after the fragment is detached, so it returns before
					// touching resources.
					if (getActivity() == null) return;
					ToastUtils.toastShow(17,getActivity(), getResources().getString(R.string.network_disconnection));
				}
				@Override
				public void onSuccess(String content) {
					LogUtils.e("---------token:"+content);
					if (getActivity() == null) return;
					if (content != null) {
						JSONObject info;
						try {
							info = new JSONObject(content);
							if(info.getInt("ret")!=0){
								ToastUtils.toastShow(17,getActivity(),"获取三方token失败");
							}
							else{
								// The token is kept in the field to skip later fetches, in Config
								// and in shared preferences, and only then is the picture
								// requested.
								tmp_token = info.getString("access_token");
								Config.access_token = tmp_token;
								SharedPreferences pref = getActivity().getSharedPreferences(Config.SP_KEY_HOMED, Context.MODE_PRIVATE);
								Editor editor = pref.edit();
								editor.putString("access_token", tmp_token).commit();
								 getPictureCode();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					else{
						ToastUtils.toastShow(17,getActivity(),"获取三方token失败");
					}
				}
			});
	    }
	    else{
	    	getPictureCode();
	    }
	}
	
	/**
	 * Asks for a picture at "100*40"; a ret of 0 carries the image and its picid.
	 */
	public void getPictureCode(){
		APIManager.getInstance().getPictureCode("100*40", new StringResponseListener() {
			@Override
			public void onResponse(String content) {
				 LogUtils.e("---------picture:"+content);
				 if (content != null) {
					 JSONObject info;
					 try {
						 info = new JSONObject(content);
						 if(info.getInt("ret")!=0){
							 ToastUtils.toastShow(17,getActivity(),"获取图片验证码失败");
							 }
						 else{
							 String image = info.getString("image");
							 // Keeps everything after the first comma as the Base64 payload, e.g.
							 // "head,QUJD" gives "QUJD"; with no comma indexOf is -1 so the whole
							 // string is kept.
							 String base64 = (String) image.subSequence(image.indexOf(",")+1, image.length());
							 stringtoBitmap(imgview, (int)(imgW*2.2f),imgH*2, base64);
							 picid = info.getString("picid");
						 }
					 } catch (JSONException e) {
						 e.printStackTrace();
					 }
				 }
			}
		});
	}
	/**
	 * Decodes the Base64 text to bytes, builds a Bitmap, shows it and swaps the spinner for the
	 * image. A decode exception is caught before the swap, so the spinner stays and can be tapped
	 * to retry.
	 */
	public Bitmap stringtoBitmap(ImageView img,int width,int height, String string) {
		// 将字符串转换成Bitmap类型
		Bitmap bitmap = null;
		try {
			byte[] bitmapArray;
			bitmapArray = Base64.decode(string, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,bitmapArray.length);
			img.setImageBitmap(bitmap);
			loading.setVisibility(View.GONE);
			imgview.setVisibility(View.VISIBLE);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * Message codes for the countdown handler.
	 */
	private final int UPDATE_SECONDS = 4;
	private final int RESET = 5;
	private boolean timeRest = true;
	/**
	 * Seconds left in the countdown; restored to 120 by RESET.
	 */
	private int msg_second = 120;
	private boolean hasPhoneNumber = false;
	
	/**
	 * Each UPDATE_SECONDS tick detaches the click listener, shows the remaining seconds, drops any
	 * queued tick so only one chain runs, decrements and schedules the next step one second later.
	 * From 120 it shows 120 down to 1, and the tick showing 1 reaches 0 and schedules RESET.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATE_SECONDS:
				request_verify_code.setOnClickListener(null);
				request_verify_code.setText(msg_second + getResources().getString(R.string.get_after_seconds));
				request_verify_code.setBackground(runSecondBg);
				request_verify_code.setTextColor(Color.parseColor("#686868"));
				handler.removeMessages(UPDATE_SECONDS);
				msg_second--;
				if (msg_second == 0) {
					sendEmptyMessageDelayed(RESET, 1000);
				} else {
					sendEmptyMessageDelayed(UPDATE_SECONDS, 1000);
				}
				break;

			// RESET restores the counter, drops both pending messages, restores text and colors
			// and reattaches the listener; it is also sent when validation succeeds to end the
			// countdown early.
			case RESET:
				msg_second = 120;
				handler.removeMessages(UPDATE_SECONDS);
				handler.removeMessages(RESET);
				request_verify_code.setText(getResources().getString(R.string.get_sms_code));
				request_verify_code.setBackground(resetSecondBg);
				request_verify_code.setTextColor(Color.parseColor("#FFFFFF"));
				request_verify_code.setOnClickListener(PhoneRegisterFragment.this);
				break;
			}
		};

	};

	/**
	 * 1.验证验证码
	 */
	public void validateVerifyCode(final String verifyCode) {
		// The account is username when it is a phone number, otherwise the typed phone; verify
		// type 5 plus the username in login mode, 3 when registering, matching what getVerifyCode
		// sent.
		if(!Utils.checkInternet()){
			ToastUtils.toastShow(17, getActivity(), getResources().getString(R.string.network_disconnection));
			return;
		}
		String url = Config.SERVER_ACCESS+"account/user/validate_verify_code?verifycode="+verifyCode+"&account="+(hasPhoneNumber ? username : register_phone.getText())+
				(checkLogin?"&verifytype=5&username="+username:"&verifytype=3");

		JSONApiHelper.callJSONAPI(getActivity(), JSONApiHelper.CallbackType.NoCache,url, null, new StringResponseListener() {
			@Override
			public void onResponse(String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					int ret = jsonObject.getInt("ret");
					LogUtils.d(TAG, "validate_verify_code, content::"+content);
					// A ret of 0 carries a code that stands in for the SMS code in the register or
					// login call that follows.
					if(ret != 0){
						ToastUtils.toastShow(17, getActivity(), getResources().getString(R.string.error_sms_code));
					}else{
						LogUtils.d(TAG, " get verify_code success!");
						handler.sendEmptyMessage(RESET);
						if(checkLogin){
							loginAgain(username,pwd,jsonObject.getString("code"));
						}
						else{
							register(username, pwd,jsonObject.getString("code"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	}

	/**
	 * 2.注册
	 */
	private void register( String  username, String pwd,  String   valicode) {
		
		// With Config.isNewR_L the V2 call registers with the phone as account; otherwise the
		// older URL sends an MD5 of the password. Both responses go to registerSuccess.
		if(!Utils.checkInternet()){
			ToastUtils.toastShow(17, getActivity(), getResources().getString(R.string.network_disconnection));
			return;
		}
		if(Config.isNewR_L){
			     APIManager.getInstance().registerV2(getActivity(), username, hasPhoneNumber ? username : register_phone.getText().toString(),pwd, "yuj", valicode, 1,1,new AsyncHttpResponseHandler() {
					
					@Override
					public void onSuccess(String content) {
						registerSuccess(username, pwd, content);
					}
				});
	 }
		else{
		String url = Config.SERVER_ACCESS
				+ "account/user/register?" + "username=" + username
				+ "&iconid=1&birthday=1970-1-1&pwd=" + OperationUtils.getMD5(pwd) + "&type=1";
		JSONApiHelper.callJSONAPI(getActivity(),
				JSONApiHelper.CallbackType.NoCache, url, null,
				new StringResponseListener() {
					@Override
					public void onResponse(String content) {
						registerSuccess(username, pwd, content);
					}
				});
		}
	}

	/**
	 * A non-zero ret shows the failure text plus ret_msg. On success the new user_id is reported,
	 * a success dialog is shown and closed after 3000 ms.
	 */
	public void registerSuccess(String username, String pwd,String content){
		LogUtils.i(TAG, content);
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(content);
			int ret = jsonObject.getInt("ret");
			if (ret != 0) {
				ToastUtils.toastShow(17,getActivity(),
						getResources().getString(R.string.register_failed)+ jsonObject.getString("ret_msg"));
			} else {
				long userid = jsonObject.getLong("user_id");
				postRegisterAction("" + userid, username);
				final RegisterSuccessFragment f = RegisterSuccessFragment
						.createFragment(username, pwd);
				f.show(getActivity().getSupportFragmentManager(),
						"register_success_dialog");
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						f.dismiss();
					}
				}, 3000);
 			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 3、获取验证码
	 */
	public void getVerifyCode() {
		// Only the isNewR_L path sends a request; it carries the username in login mode, the
		// account, verify type 5 or 3, the typed picture code and the current picid.
		if(!Utils.checkInternet()){
			ToastUtils.toastShow(17, getActivity(), getResources().getString(R.string.network_disconnection));
			return;
		}
		
		if(Config.isNewR_L){
			 LogUtils.e("-------hasPhoneNumber:"+hasPhoneNumber);
			 APIManager.getInstance().getVerifyCodeV2(checkLogin ? username : "",hasPhoneNumber ? username : register_phone.getText().toString(), 1,checkLogin ? 5:3,picture_code.getText().toString(), picid, new StringResponseListener() {
					
					@Override
					public void onResponse(String content) {
						LogUtils.e("-----get_verify_code:" + content);
						if (null != content) {
							try {
								JSONObject jsonObject = new JSONObject(content);
								int ret = jsonObject.getInt("ret");
								// Three specific ret values get their own messages; any other
								// error shows the generic failure and moves focus to the phone
								// field.
								if (ret != 0) {
									if(ret == 9220){
										ToastUtils.toastShow(17, getActivity(), "图片验证码不正确");
										register_phone.requestFocus();
									}
									else if(ret == 9102){
										ToastUtils.toastShow(17, getActivity(), "未验证手机号");
									}
									else if(ret == 9104){
										ToastUtils.toastShow(17, getActivity(), "输入手机号错误");
									}
									else{
										ToastUtils.toastShow(17, getActivity(),
												getResources().getString(R.string.faild_get_sms_code));
										register_phone.requestFocus();
									}
								
									LogUtils.d(TAG, register_phone.getText()+ " get verify_code error!!");
								} else {
									// The countdown starts only after the server accepts, so a
									// failed request leaves the button usable.
									handler.sendEmptyMessage(UPDATE_SECONDS);
									LogUtils.d(TAG, register_phone.getText()+ " get verify_code success!!");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					
				});
		 }
	}
	/**
	 * Sends the user id, the typed invite code and the phone (the caller passes the username) with
	 * latitude and longitude as strings, or null when no location is read.
	 */
	private void postRegisterAction(String userid, String phone){
		String inviteCode = invite.getText().toString();
		//获取地理位置管理器
		LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		String locationProvider = "";
		List<String> providers = locationManager.getProviders(true);
		// The network provider is preferred over GPS; if neither is enabled the provider stays
		// empty and a failure is logged.
		if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
			locationProvider = LocationManager.NETWORK_PROVIDER;
		} else if (providers.contains(LocationManager.GPS_PROVIDER)) {
			locationProvider = LocationManager.GPS_PROVIDER;
		} else {
			LogUtils.i(TAG, "获取定位失败");
		}
		//获取最后位置信息; without a location permission the action goes out without a place
		Location location = null;
		if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			location = locationManager.getLastKnownLocation(locationProvider);
		}
		UserActionPoster.getInstance(getActivity()).postRegisterActioninNingXia(userid, location == null ? null: location.getLatitude() + "", location == null ? null: location.getLongitude() +"", inviteCode, phone);
	}
	/**
	 * Login type 3 is used when the account looks like an 11-digit phone number, 2 otherwise, with
	 * the validated code. The response is parsed into Logininfo, this screen is popped with
	 * onBackPressed, and LoginActivity's instance handles the result; a null response shows a
	 * timeout toast.
	 */
	private void loginAgain(String account, String pwd, final String valicode){
		APIManager.getInstance().loginV2(getActivity(),"yuj", Pattern.matches("^1[0-9]{10}$", account) ? 3 : 2,account,pwd,valicode, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String content) {
				LogUtils.e("---login agein content:"+content);
		        if(content!=null){
		        	Gson gson = new Gson();
					Logininfo info = gson.fromJson(content, Logininfo.class);
					getActivity().onBackPressed();
					LoginActivity.loginInstnce.handleResult(info, account, pwd);
			      }
		       else{
				  ToastUtils.toastShow(17, getActivity(), "登录超时，请检查网络");
			      }
			
		  }
	   });
	}


	/**
	 * Drops queued countdown ticks so the handler stops updating the button once the view is gone.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		handler.removeMessages(UPDATE_SECONDS);
	}

	
}
