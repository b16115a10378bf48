/*
 * Runs the network steps of write-off verification for a VerifyContact view: fetching a picture
 * captcha, requesting an SMS code, validating that code and then sending the unregister request.
 * Each public method checks its inputs first and calls onError instead of sending when any is
 * empty. A captcha request first makes sure an access token exists, fetching one when the
 * configured token is missing, empty or "0" and caching it in accesstoken, so later captcha
 * requests skip that step. A successful validation chains into unRegister with the code the server
 * returned, and every outcome is reported back through VerifyContact.
 */
package com.melsadex.join.homed.mobile.ningxia.account.writeoff;

import android.content.Context;
import android.text.TextUtils;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.AsyncHttpResponseHandler;
import cn.melsadex.android.util.LogUtils;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.BaseResponse;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.utils.Utils;
import com.melsadex.join.homed.utils.APIManager;
import com.melsadex.join.protocol.a7.ServiceHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteOffVerifyPresenter {


	public final String TAG = WriteOffVerifyPresenter.class.getSimpleName();
	private Context mContext;
	private VerifyContact mContact;

	public WriteOffVerifyPresenter(Context context, VerifyContact mContact){
		this.mContext = context;
		this.mContact = mContact;
	}
	
	/**
	 * Taken from Config when the presenter is built and replaced by a fetched token on a later
	 * success.
	 */
	private String accesstoken = Config.access_token;
	public void getCodeFromServer() {
		// Called before the connectivity check so the view shows its spinner, which onGetCodeFail
		// hides again on any failure.
		mContact.onGetPicCodeStart();
		
		if (!Utils.checkInternet()) {
			mContact.onGetCodeFail(mContext.getResources().getString(R.string.network_disconnection));
			return;
		}

		// Only a non-empty token other than "0" is used directly; anything else goes through
		// getThirdToken first.
		if(accesstoken!=null && !accesstoken.equals("0") && !TextUtils.isEmpty(accesstoken)){
			getPictureCode();
		}else {
			APIManager.getInstance().getThirdToken("1",
					mContext.getResources().getString(R.string.app_name),
					mContext, new AsyncHttpResponseHandler() {
						
						@Override
						public void onFailure(Throwable error, String content) {
							LogUtils.d(TAG, "getthirdtoken failure:"+error +"  "+content);
							 
							mContact.onGetCodeFail("获取图片验证码失败");
						}
						
						public void onSuccess(String response) {
							LogUtils.e("---------token response received");
							// Checks that a Context is still present and reports failure if it is
							// missing.
							if(mContext==null){
								mContact.onGetCodeFail("获取图片验证码失败");
								return;
							}
							if (null != response) {
								try {
									JSONObject jsonObject = new JSONObject(response);
									int ret = jsonObject.getInt("ret");
									if (ret == 0) {
										// Caches the token in the field so later captcha requests
										// go straight to getPictureCode.
										accesstoken=jsonObject.getString("access_token");
										getPictureCode();
									} else {
										mContact.onGetCodeFail("获取图片验证码失败");
									}
								} catch (JSONException e) {
									mContact.onGetCodeFail("获取图片验证码失败");
									e.printStackTrace();
								}
							} else {
								mContact.onGetCodeFail("获取图片验证码失败");
							}
						}
			});
		}
	}
	
	private void getPictureCode(){
		APIManager.getInstance().getPictureCode(accesstoken, "100*40", new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String response) {
				LogUtils.e("---------register:"+response);
				if (null != response) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						int ret = jsonObject.getInt("ret");
						if (ret == 0) {
							String image = jsonObject.getString("image");
							// Keeps only what follows the first comma, e.g.
							// "data:image/png;base64,AAAA" gives "AAAA"; without a comma indexOf
							// returns -1, so the whole string is kept.
							String str = (String) image.subSequence(image.indexOf(",") + 1, image.length());
							mContact.onGetPicCodeSuc(str,jsonObject.getString("picid"));
						} else {
							mContact.onGetCodeFail("获取图片验证码失败");
						}
					} catch (JSONException e) {
						mContact.onGetCodeFail("获取图片验证码失败");
						e.printStackTrace();
					}
				}else{
					// A null response is reported as a network problem rather than a captcha
					// failure.
					mContact.onGetCodeFail("请检查网络");
				}
			}
		});
	}
	
	
	/** 获取短信验证码 */
	public void getVerifyCodeV2(String phone,String picid, String str) {
		if (TextUtils.isEmpty(phone)) {
			mContact.onError("请先绑定手机号码再注销");
			return;
		}
		if (TextUtils.isEmpty(picid)) {
			mContact.onError("请先获取图片验证码");
			return;
		}
		if (TextUtils.isEmpty(str)) {
			mContact.onError("图片验证码不能为空");
			return;
		}
		APIManager.getInstance().getVerifyCodeV2(Config.username, phone, 1, 3 , str,picid,
				new JSONApiHelper.StringResponseListener() {

			@Override
			public void onResponse(String response) {
				LogUtils.e("-----get_verify_code:"+response);
				if (null != response) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						int ret = jsonObject.getInt("ret");
						if (ret == 0) {
							mContact.onGetVerifySuc();
						} else {
							// Known server codes get their own message; any other non-zero code
							// gets the generic failure text.
							if(ret == 9220){
								//图片验证码不正确
								mContact.onError("图片验证码不正确");
							}else if(ret == 9102){
								mContact.onError("未绑定手机号");
							}else if(ret == 9104){
								mContact.onError("输入手机号错误");
							}else{
								mContact.onError( "获取短信验证码失败");
							}
							LogUtils.i(" get verify_code error!!");
						}
					} catch (JSONException e) {
						mContact.onError("获取短信验证码失败");
						e.printStackTrace();
					}
				}else{
					mContact.onError("请检查网络");
				}
			}
		});
	}
	
	/** 验证短信验证码 */
	public void validateVerifyCode(String phone,String picid, String str) {
		if (TextUtils.isEmpty(phone)) {
			mContact.onError("请先绑定手机号码再注销");
			return;
		}
		if (TextUtils.isEmpty(picid)) {
			mContact.onError("请先获取图片验证码");
			return;
		}
		if (TextUtils.isEmpty(str)) {
			mContact.onError("请输入短信验证码");
			return;
		}
		
		APIManager.getInstance().validateVerifyCode(Config.username,
				str, 3, phone, new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(final String response) {
						if(response != null){
							try {
								JSONObject jsonObject = new JSONObject(response);
								int ret = jsonObject.getInt("ret");
								
								LogUtils.d(TAG, "validate_verify_code, ret::" + ret);
								// A ret of 0 without a "code" field is treated as a failure.
								if (0 == ret && jsonObject.has("code")) {
									LogUtils.d(TAG, " validate_verify_code success!");
									String code=jsonObject.getString("code");
									unRegister(code);
									
								} else {
									if (ret == 9102) {
										mContact.onError("未绑定手机号，请联系人工客服");
									} else {
										// Both failure branches also call onValidateFail, so the
										// view moves on after showing the message.
										mContact.onError(mContext.getResources().getString(R.string.error_sms_code));
									}
									if(mContact!=null){
										mContact.onValidateFail();
									}
								}
							} catch (JSONException e) {
								// A malformed response reports onValidateFail without calling
								// onError.
								if(mContact!=null){
									mContact.onValidateFail();
								}
								e.printStackTrace();
							}
						}else{
							mContact.onError("请检查网络");
						}
					}
				});
	}

	private void unRegister(String code)  {
		// Counts as success only when the call itself succeeded and the body's ret is 0; the view
		// then receives "" rather than the code.
		APIManager.getInstance().unRegister(code,"0",new ServiceHelper.ResponseHandlerT<BaseResponse>() {
			@Override
			public void onResponse(boolean success, BaseResponse response) {
				if (success) {
					if(response!=null && response.ret == 0){
						if(mContact !=null){
							mContact.onValidateSuc("");
						}
					}else {
						if(mContact!=null){
							mContact.onValidateFail();
							mContact.onError("注销失败");
						}
					}
				}else{
					if(mContact!=null){
						mContact.onValidateFail();
						mContact.onError("注销失败");
					}
				}
			}
		});
	}

	/**
	 * Callbacks through which the presenter reports each step; onError is shared by the SMS
	 * request, the validation and the unregister request.
	 */
	public interface VerifyContact {
		void onGetPicCodeStart();
		void onGetPicCodeSuc(String str,String id);

		void onGetCodeFail(String errMsg);
		
		void onError(String errMsg);

		void onGetVerifySuc();

		void onValidateSuc(String code);
		
		void onValidateFail();
	}
}
