/*
 * Drives the account write-off verification screen: it shows the bound phone masked, loads a
 * Base64 picture captcha, asks for an SMS code and submits that code for checking. Taps are
 * forwarded to WriteOffVerifyPresenter, which reports back through the VerifyContact callbacks
 * implemented here. The fragment keeps the picture id from the last good captcha so the SMS
 * request can send it, so a captcha must load before an SMS code can be requested. A successful
 * SMS request starts a 60-second countdown on the resend button, and validation results hand
 * control to another page through switchListener.
 */
package com.melsadex.join.homed.mobile.ningxia.account.writeoff;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.melsadex.join.homed.mobile.ningxia.R;

public class WriteOffVerifyFragment extends BaseWriteOffFragment
		implements WriteOffVerifyPresenter.VerifyContact {

	@BindView(R.id.et_phone)
	EditText etPhone;

	@BindView(R.id.writeoff_next)
	TextView next;

	@BindView(R.id.et_picode)
	EditText etPicode;

	@BindView(R.id.loading)
	ProgressBar loading;
	@BindView(R.id.code_img)
	ImageView codeImg;
	@BindView(R.id.get_picode)
	TextView getPicode;
	
	@BindView(R.id.et_verify)
	EditText etVerify;
	@BindView(R.id.get_verify)
	TextView getVerify;
	
	@BindView(R.id.error)
	TextView error;
	

	/**
	 * Measured size of the captcha view, read once layout has run; both stay 0 before that.
	 */
	private int imgW;
	private int imgH;
	private String phone;
	private WriteOffVerifyPresenter presenter;
	private TimeCount timeCount;

	@Override
	public Integer getLayoutId() {
		return R.layout.writeoff_fragment_verify;
	}

	@Override
	protected void initUI(View inflate) {
		super.initUI(inflate);
		setTitleText(getResources().getString(R.string.writeoff_verify_title));
		// A missing preference yields "", which leaves the field blank and makes the presenter
		// reject every later request with an error.
		phone = getActivity().getSharedPreferences("homed", Activity.MODE_PRIVATE).getString("phone", "");
		StringBuilder str =new StringBuilder();
		// Masks the middle digits, e.g. "12345678901" becomes "123*****901"; numbers of 8
		// characters or fewer show nothing at all.
		if(!TextUtils.isEmpty(phone)&&phone.length()>8){
			str.append(phone.substring(0, 3));
			str.append("*****");
			str.append(phone.substring(8));
		}
		etPhone.setText(str.toString());
		
		presenter = new WriteOffVerifyPresenter (getActivity(),this);
		// Posting defers the size read until the view is laid out, since getWidth and getHeight
		// return 0 before that, and only then makes the first captcha request.
		codeImg.post(new Runnable() {
			@Override
			public void run() {
				imgW = codeImg.getWidth();
				imgH = codeImg.getHeight();
				presenter.getCodeFromServer();
			}
		});

		// 60 seconds in total, ticking once per second.
		timeCount = new TimeCount(60000, 1000);
	}
	
	@OnTextChanged(value = { R.id.et_picode, R.id.et_verify }, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
	public void afterTextChanged(Editable s) {
		// Clears any message as soon as either code field is edited.
		error.setText("");
	}
	
	@OnClick({ R.id.code_img, R.id.get_picode, R.id.get_verify, R.id.writeoff_next })
	public void onClick(View v) {
		switch (v.getId()) {
		// 重新弹出图片验证码
		case R.id.code_img:
		case R.id.get_picode:
			presenter.getCodeFromServer();
			break;
		// 获取短信验证码
		case R.id.get_verify:
			presenter.getVerifyCodeV2(phone, picid, etPicode.getText().toString());
			break;
		case R.id.writeoff_next:
			// Disabled to stop repeated submits while the request runs; onError is the only
			// callback here that enables it again.
			next.setEnabled(false);
			presenter.validateVerifyCode(phone,etPicode.getText().toString(),etVerify.getText().toString());
			break;
		}
	}
	
	@Override
	public void onGetPicCodeStart() {
		loading.setVisibility(View.VISIBLE);
		codeImg.setVisibility(View.GONE);
		getPicode.setVisibility(View.GONE);
	}
	
	/**
	 * Stays null until a captcha decodes, and is set to "" when decoding fails, so the presenter
	 * then refuses to request an SMS code.
	 */
	String picid;

	@Override
	public void onGetPicCodeSuc(String picurl,String pid) {
		boolean result = false;
		if(TextUtils.isEmpty(picurl)||TextUtils.isEmpty(pid)){
			onGetCodeFail("获取图片验证码失败");
			
		}else{
			result=stringtoBitmap(codeImg, (int)(imgW*2.2f), imgH*2, picurl);
			if(result){
				loading.setVisibility(View.GONE);
				codeImg.setVisibility(View.VISIBLE);
				getPicode.setVisibility(View.GONE);
				picid=pid;
			}else{
				onGetCodeFail("获取图片验证码失败");
				picid="";
			}
		}
	}

	/** 将base64转为bitmap */
	public static boolean stringtoBitmap(ImageView img, int w, int h, String string) {
		// An invalid Base64 string makes Base64.decode throw IllegalArgumentException, which the
		// catch turns into a false result.
		Bitmap bitmap = null;
		try {
			byte[] bitmapArray;
			bitmapArray = Base64.decode(string, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
			img.setImageBitmap(bitmap);
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			if (bitmap != null) {
				bitmap.recycle();;
			}
		}
		return false;
	}

	@Override
	public void onGetCodeFail(String msg) {
		// Hides the image and spinner and shows the retry link instead.
		error.setText(msg);
		loading.setVisibility(View.GONE);
		codeImg.setVisibility(View.GONE);
		getPicode.setVisibility(View.VISIBLE);
	}

	@Override
	public void onError(String msg) {
		next.setEnabled(true);
		error.setText(msg);
	}

	@Override
	public void onGetVerifySuc() {
		// Counts down the resend label; onTick keeps the button unclickable until onFinish.
		timeCount.start();
	}

	@Override
	public void onValidateSuc(String code) {
		if(switchListener!=null){
			// Both outcomes do nothing when no switchListener is set.
			switchListener.switchFragment(4);
		}
	}
	
	@Override
	public void onValidateFail() {
		if(switchListener!=null){
		switchListener.switchFragment(5);
	}
	}
	
	class  TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Skips the update when the view field is null, since the timer can fire after the
			// view is no longer present.
			if(getVerify!=null){
			getVerify.setClickable(false);
			// Shows whole seconds left, e.g. 59500 ms remaining gives "59s…".
			getVerify.setText(millisUntilFinished / 1000 + "s后重新获取");
			}
		}

		@Override
		public void onFinish() {
			if(getVerify!=null){
			getVerify.setText("获取验证码");
			getVerify.setClickable(true);
			}
		}
	}
}
