/*
 * Shows a prompt over playback for one of six situations set by an int type: sign-in needed,
 * non-WiFi network, purchase, ad-free purchase, no network or playback error. createFragment
 * stores the type in the arguments; onCreateView reads it back, binds the views and fills the
 * texts through updateText. Both buttons report the current type to a RemindClickListener set by
 * the host, so one listener can serve every prompt.
 */
package com.melsadex.join.homed.mobile.ningxia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class RemindFragment extends BaseFragment {
	public static String TAG = RemindFragment.class.getSimpleName();

	/**
	 * These values select the branch in updateText; any other value only applies the reset at its
	 * start.
	 */
	public static final int REMIND_LOGIN = 1, REMIND_NOWIFI = 2, REMIND_BUY = 3, REMIND_NONET = 4,REMING_ERROR = 5,REMIND_BUY_AD = 6;
	private int type = REMIND_LOGIN;

	private TextView top, bottom, remind1, remind2;
	private RemindClickListener mListener = null;

	/**
	 * The type travels in the arguments bundle, which Android restores when it recreates the
	 * fragment.
	 */
	public static RemindFragment createFragment(int type) {
		RemindFragment f = new RemindFragment();
		Bundle b = new Bundle();
		b.putInt("type", type);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Replaces any type given to setType earlier with the one from the arguments.
		type = getArguments().getInt("type");
		View ret = inflater.inflate(R.layout.fragment_remind, container, false);
		initView(ret);
		return ret;
	}

	public void initView(View v) {
		top = (TextView) v.findViewById(R.id.remind_toptext);
		bottom = (TextView)v.findViewById(R.id.remind_bottomtext);
		remind1 = (TextView) v.findViewById(R.id.remind_button);
		remind2 = (TextView) v.findViewById(R.id.remind_button2);
		updateText();
		// Clicks are ignored while no listener is set; the type passed is read at click time, so
		// it follows later setType calls.
		remind1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mListener != null)
					mListener.onSureButtonClick(type);
			}
		});
		remind2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mListener != null)
					mListener.onCancelButtonClick(type);
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Only valid after onCreateView, because updateText uses the views bound in initView.
	 */
	public void setType(int type) {
		this.type = type;
		updateText();
	}

	public void setRemindClickListener(RemindClickListener listener) {
		mListener = listener;
	}

	/**
	 * 更新文本
	 */
	void updateText() {
		// Each call first hides the second button and enables the first; colors, the first
		// button's visibility and the texts are not reset, so they carry over between types, e.g.
		// the red background from REMIND_BUY_AD stays on the first button after switching to
		// REMIND_NONET.
		remind2.setVisibility(View.GONE);
		remind1.setEnabled(true);
		switch (type) {
		case REMIND_LOGIN:
			top.setText("本片登录才能观看，立即登录即可观看本视频");
			top.setTextColor(getResources().getColor(R.color.white));
			remind1.setText("立即登录");
			bottom.setVisibility(View.INVISIBLE);
			break;
		case REMIND_NOWIFI:
			top.setText("尊敬的用户你正在使用非WIFI网络，\n播放将产生流量费用");
			remind1.setText("继续播放");
			bottom.setVisibility(View.INVISIBLE);
			break;
		case REMIND_BUY:
			top.setText("暂未订购，请联系96200咨询");
			remind1.setText("订阅");
			remind1.setVisibility(View.VISIBLE);
			remind1.setTextColor(getResources().getColor(R.color.white));
			remind1.setBackgroundColor(getResources().getColor(R.color.red));
			// The button is disabled here, so its click listener does not fire and
			// onSureButtonClick is never reported for this type.
			remind1.setEnabled(false);
			bottom.setVisibility(View.VISIBLE);
			bottom.setText("如你已是会员，请立即登录同步会员特权");
			remind2.setVisibility(View.GONE);
			remind2.setText("取消");
			remind2.setTextColor(getResources().getColor(R.color.white));
			remind2.setBackgroundColor(getResources().getColor(R.color.red));
			break;
		case REMIND_BUY_AD:
			top.setText("请问是否购买免除广告套餐");
			remind1.setText("订阅");
			remind1.setTextColor(getResources().getColor(R.color.white));
			remind1.setBackgroundColor(getResources().getColor(R.color.red));
			bottom.setVisibility(View.VISIBLE);
			bottom.setText("如你已是会员，请立即登录同步会员特权");
			// This is the only type that shows the second button, so onCancelButtonClick can only
			// come from this prompt.
			remind2.setVisibility(View.VISIBLE);
			remind2.setText("取消");
			remind2.setTextColor(getResources().getColor(R.color.white));
			remind2.setBackgroundColor(getResources().getColor(R.color.red));
			break;
		case REMIND_NONET:
			top.setText("网络不太给力，请稍后重试");
			remind1.setText("刷新重试");
			bottom.setVisibility(View.INVISIBLE);
			break;
		case REMING_ERROR:
			top.setText("播放异常，请刷新重试");
			remind1.setText("刷新重试");
			bottom.setVisibility(View.INVISIBLE);
			break;
		}
	}

	public interface RemindClickListener {
		void onSureButtonClick(int type);

		void onCancelButtonClick(int type);
	}
}
