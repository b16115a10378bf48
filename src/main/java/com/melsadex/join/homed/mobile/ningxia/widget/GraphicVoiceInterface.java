/*
 * Shows a voice-input panel with a row of 13 volume bars, a voice icon and a no-network label, and
 * runs iFlytek speech recognition to turn speech into text. The constructor reads styled
 * attributes, inflates the layout, builds the bars, configures the recognizer and registers a
 * connectivity receiver; the inflated layout becomes this view's child only in a posted runnable.
 * awakeToSpeak starts a session only after the first global layout has set isInit, and clears the
 * stored pieces first. The listener rebuilds speaking_text from every result and lights bars on
 * volume changes; at end of speech it hands the text to the SpeakEndListener and hides the panel.
 * The receiver is unregistered on detach and registered again on attach.
 */
package com.melsadex.join.homed.mobile.ningxia.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.font.Icon;
import com.melsadex.join.homed.helper.NetWorkUtils;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.utils.JsonParser;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphicVoiceInterface extends LinearLayout {
	/**
	 * Tag used by the error log in the recognizer listener.
	 */
	String TAG = getClass().getSimpleName();
	LinearLayout mLayout, mDigitalLayout;
	TextView icon_voice, no_net;
	android.app.AlertDialog alertDialog;
	private static int UNSELECT_COLOR = Color.parseColor("#ffffff");
	private static int SELECT_COLOR = Color.parseColor("#000000");
	/**
	 * Insertion order is kept, so pieces are joined in the order they arrived; pieces are keyed by
	 * their sn value, so a repeated sn replaces its earlier text in place.
	 */
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	SpeakEndListener speakEnd;
	private SpeechRecognizer speechRecognizer;
	/**
	 * Return code of the last startListening call; awakeToSpeak treats any nonzero value as a
	 * failed start.
	 */
	int ret = 0;
	// 默认组件的宽度
	private int DEFAULT_SIZE = 5;
	/**
	 * initParams clamps the bar width into MIN_SIZE..MAX_SIZE before dp2px converts it, so an
	 * attribute giving 2 becomes 3 and one giving 9 becomes 7.
	 */
	private int MIN_SIZE = 3;
	private int MAX_SIZE = 7;
	// 默认组件的间隔
	private int DEFAULT_LEAVE_BEHIND = 5;
	/**
	 * The bar gap is clamped the same way into 3..7 dp.
	 */
	private int MIN_LEAVE_BEHIND = 3;
	private int MAX_LEAVE_BEHIND = 7;
	private Context context;
	String speaking_text = "";
	private BroadcastReceiver receiver;
	/**
	 * Keeps registration and unregistration paired, so the receiver is never unregistered twice or
	 * registered twice.
	 */
	private boolean receiverRegistered = false;

	public interface SpeakEndListener {
		public void onSpeakEnd(String speak_text);// 获取语音转换成的文字;
	}

	/**
	 * Set by the first global layout callback; until then awakeToSpeak returns without starting a
	 * session.
	 */
	private boolean isInit = false;
	private int mWidth = 0, mHeight = 0;
	private ViewTreeObserver mViewTreeObserver;

	public GraphicVoiceInterface(Context context) {
		super(context);
		this.context = context;
		init(context, null);
	}

	public GraphicVoiceInterface(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context, attrs);
	}

	/**
	 * initParams must run before initView because the bars are built from the clamped size, gap
	 * and unselected color.
	 */
	private void init(Context context, AttributeSet attrs) {
		initParams(context, attrs);
		initView();
		SpeechUtility.createUtility(context, "appid=" + "YOUR_APP_ID");
		speechRecognizer = SpeechRecognizer.createRecognizer(context, null);
		speechRecognizer.setParameter("params", null);
		speechRecognizer.setParameter("domain", "iat");
		speechRecognizer.setParameter("language", "zh_cn");
		speechRecognizer.setParameter("accent", "mandarin ");
		speechRecognizer.setParameter("asr_ptt", "0");
		mViewTreeObserver = getViewTreeObserver();
		// The listener stays registered for every layout pass, but only the first pass changes the
		// flag.
		mViewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				if (!isInit) {
					isInit = true;
				}
			}
		});
		
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
			    //网络变化的时候会发送通知
			    Log.d("GraphicVioceInterface","onReceive action="+intent.getAction());

			    // A network type of 0 is treated as no connection: the icon switches and the bars
			    // are hidden until another broadcast reports a network.
			    if(NetWorkUtils.getNetWorkType(context)==0){
			    	if(icon_voice!=null && no_net!=null && mDigitalLayout!=null){
			    		icon_voice.setText(getResources().getString(R.string.icon_no_network));
			    		no_net.setVisibility(View.VISIBLE);
			    		mDigitalLayout.setVisibility(View.GONE);
			    	}
			    }else{
			    	if(icon_voice!=null && no_net!=null && mDigitalLayout!=null){
			    		icon_voice.setText(getResources().getString(R.string.icon_voice));
			    		no_net.setVisibility(View.GONE);
			    		mDigitalLayout.setVisibility(View.VISIBLE);
			    	}
			    }
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		// The receiver is registered on the passed-in context and unregistered when the view is
		// detached. It swaps the icon and no-network label whenever connectivity changes.
		context.registerReceiver(receiver, filter);
		receiverRegistered = true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// After a detach the receiver was unregistered, so reattaching registers it again; the
		// flag stops the registration made in init from being repeated on the first attach.
		if (!receiverRegistered && receiver != null) {
			context.registerReceiver(receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
			receiverRegistered = true;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Unregistering a receiver that is not registered throws IllegalArgumentException, hence
		// the flag check.
		if (receiverRegistered) {
			context.unregisterReceiver(receiver);
			receiverRegistered = false;
		}
		super.onDetachedFromWindow();
	}

	@SuppressWarnings("deprecation")
	private void initParams(Context context, AttributeSet attrs) {
		// Attributes are read by their index in the DefaultGraphicValue styleable, and any that
		// are absent keep the current values as defaults.
		TypedArray attributes = this.context.obtainStyledAttributes(attrs, R.styleable.DefaultGraphicValue);
		SELECT_COLOR = attributes.getColor(2, SELECT_COLOR);
		UNSELECT_COLOR = attributes.getColor(4, UNSELECT_COLOR);
		DEFAULT_SIZE = (int) attributes.getDimension(3, DEFAULT_SIZE);
		DEFAULT_LEAVE_BEHIND = (int) attributes.getDimension(0, DEFAULT_LEAVE_BEHIND);

		if (DEFAULT_SIZE < MIN_SIZE) {
			DEFAULT_SIZE = MIN_SIZE;
		}
		if (DEFAULT_SIZE > MAX_SIZE) {
			DEFAULT_SIZE = MAX_SIZE;
		}
		if (DEFAULT_LEAVE_BEHIND < MIN_LEAVE_BEHIND) {
			DEFAULT_LEAVE_BEHIND = MIN_LEAVE_BEHIND;
		}
		if (DEFAULT_LEAVE_BEHIND > MAX_LEAVE_BEHIND) {
			DEFAULT_LEAVE_BEHIND = MAX_LEAVE_BEHIND;
		}
		System.err.println("--------------color:" + UNSELECT_COLOR);
		System.err.println("--------------color:" + SELECT_COLOR);
		System.err.println("--------------color:" + DEFAULT_SIZE);
		System.err.println("--------------color:" + DEFAULT_LEAVE_BEHIND);
	}

	public void initView() {
		setBackgroundResource(R.color.transparent);

		// Inflated without a parent, so the layout is not yet attached; it is added in the posted
		// runnable below.
		mLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.layout_graphic_voice, null);

		icon_voice = (TextView) mLayout.findViewById(R.id.icon_voice);
		Icon.applyTypeface(icon_voice);
		no_net = (TextView) mLayout.findViewById(R.id.no_netword);
		no_net.setVisibility(View.GONE);
		mDigitalLayout = (LinearLayout) mLayout
				.findViewById(R.id.voice_dynamic_interface);
		initVoiceView(mDigitalLayout);
		// Runs on the UI thread after the constructor has returned, and this is where the inflated
		// layout is added as a child.
		post(new Runnable() {

			@Override
			public void run() {
				mWidth = mLayout.getWidth();
				mHeight = mLayout.getHeight();
				addView(mLayout);
			}
		});

	}

	private void initVoiceView(LinearLayout mDigitalLayout) {
		LinearLayout.LayoutParams layoutParams;
		// 13 bars with ids 1..13, used by setVoice
		for (int i = 0; i <= 12; i++) {
			// Each bar has a fixed width of DEFAULT_SIZE dp and fills the row's height.
			layoutParams = new LinearLayout.LayoutParams(
					(int) Config.dp2px(DEFAULT_SIZE), LayoutParams.MATCH_PARENT);
			View view = new View(mDigitalLayout.getContext());
			view.setBackgroundColor(UNSELECT_COLOR);
			view.setId(i + 1);
			view.setPadding(0, 0, 0, 0);
			// Only bars after the first get a left margin, so 13 bars have 12 gaps between them.
			if (i > 0) {
				layoutParams.leftMargin = (int) Config
						.dp2px(DEFAULT_LEAVE_BEHIND);
			}
			mDigitalLayout.addView(view, layoutParams);

		}
	}

	public void awakeToSpeak(SpeakEndListener speakEnd) {
		System.err.println("---------------" + isInit + "  " + (mLayout == null) + "  " + (mDigitalLayout == null));
		// Before the first layout, or if the views are missing, the call does nothing and the
		// panel keeps its current visibility.
		if (!isInit || mLayout == null || mDigitalLayout == null) {
			return;
		}
		setVisibility(View.VISIBLE);
		if (this.speakEnd != null) {
			this.speakEnd = null;
		}
		this.speakEnd = speakEnd;

		// 开始听写
		mIatResults.clear();
		ret = speechRecognizer.startListening(mRecognizerListener);

		if (ret != 0) {
			System.out.println("---------- 听写失败,错误码：" + ret);
		} else {
			System.out.println("--------- 请开始说话");
		}
	}

	public void stopSpeak() {
		if (speechRecognizer != null) {
			// Hides the panel at once; any later result still updates speaking_text through the
			// listener.
			speechRecognizer.stopListening();
			setVisibility(View.GONE);
		}
	}

	private RecognizerListener mRecognizerListener = new RecognizerListener() {

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			resolutionResult(results);
		}

		@Override
		public void onVolumeChanged(int volume, byte[] arg1) {
			// Integer division maps the volume onto 0..13 lit bars: a volume of 20 lights 6 bars,
			// and 45 gives 15, which is capped to 13.
			int mValue = volume / 3;
			if (mValue > 13) {
				mValue = 13;
			}
			setVoice(mValue);
		}

		@Override
		public void onError(SpeechError error) {
			Log.i(TAG, "语音错误error:" + error.getErrorCode());
			// Code 10114 switches to the no-network display and leaves the panel visible; every
			// other error hides the panel.
			if (error.getErrorCode() == 10114) {
				mDigitalLayout.setVisibility(View.GONE);
				no_net.setVisibility(View.VISIBLE);
				icon_voice.setText(getResources().getString(
						R.string.icon_no_network));
			} else {
				setVisibility(View.GONE);
				System.out.println(error.getPlainDescription(true));
			}
		}

		@Override
		public void onEvent(int type, int arg1, int arg2, Bundle arg3) {

		}

		@Override
		public void onEndOfSpeech() {
			System.out.println("---------- 结束说话");
			// speakEnd is set by awakeToSpeak; speaking_text is reset afterwards so the next
			// session starts empty.
			speakEnd.onSpeakEnd(speaking_text);
			speaking_text = "";
			setVisibility(View.GONE);
			speechRecognizer.stopListening();
		}

		@Override
		public void onBeginOfSpeech() {

		}
	};

	public void setVoice(int leve) {
		// For a level of 5, bars 1 to 5 get SELECT_COLOR and bars 6 to 13 get UNSELECT_COLOR; 13
		// or more lights every bar, and 0 or less clears them all.
		if (leve > 0) {
			for (int i = 1; i <= leve; i++) {
				mDigitalLayout.findViewById(i).setBackgroundColor(
						SELECT_COLOR);
			}
			if (leve < 13) {
				for (int i = leve + 1; i <= 13; i++) {
					mDigitalLayout.findViewById(i).setBackgroundColor(
							UNSELECT_COLOR);
				}
			}
		} else {
			for (int i = 1; i <= 13; i++) {
				mDigitalLayout.findViewById(i).setBackgroundColor(
						UNSELECT_COLOR);
			}
		}
	}

	/**
	 * The panel is visible from awakeToSpeak until end of speech, stopSpeak or a non-network
	 * error.
	 */
	public boolean isAlive() {
		return getVisibility() == View.VISIBLE;
	}

	/**
	 * 解析听写结果并拼接成完整文字
	 * 
	 * @param results
	 */
	public void resolutionResult(RecognizerResult results) {
		// Empty pieces return early, so the stored map and speaking_text stay as they were.
		String text = JsonParser.parseIatResult(results.getResultString());

		if (TextUtils.isEmpty(text)) {
			System.out.println("------- text is null");
			return;
		}
		String sn = null;
		// 读取json结果中的sn字段
		try {
			// The raw result is parsed a second time only to read sn; if parsing fails, sn stays
			// null and the piece is stored under a null key, which LinkedHashMap accepts.
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mIatResults.put(sn, text);

		StringBuffer resultBuffer = new StringBuffer();
		// The full sentence is rebuilt from every stored piece on each result; the map is
		// cleared when a new session starts in awakeToSpeak.
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}
		System.out.println("---------- voice:　" + resultBuffer.toString());
		// This joined text is what onEndOfSpeech passes to the listener.
		speaking_text = resultBuffer.toString();
		if (null == speaking_text || 0 == speaking_text.length()) {
			System.out.println("对不起，未识别到您的语音，请重试！");

		}
	}
}
