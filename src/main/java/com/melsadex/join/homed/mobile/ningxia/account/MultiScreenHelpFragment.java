/*
 * Shows a multi-screen help page with styled help text and a header that reports whether the
 * logged-in user's set-top box is online. The status field tracks the header's state:
 * inSearchDevice sets 0 and shows a progress bar, noDevice sets 1 and reveals a retry view, and
 * haveDevice sets 2 and prints the device. getDevice drives these states by asking
 * OnLineDeviceHelper for the online device list and picking a matching device from it.
 */
package com.melsadex.join.homed.mobile.ningxia.account;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.RespDevList;
import com.melsadex.join.homed.mobile.ningxia.BaseFragment;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.utils.OnLineDeviceHelper;

import java.util.List;

public class MultiScreenHelpFragment extends BaseFragment {

	public final String TAG = MultiScreenHelpFragment.class.getSimpleName();

	private ImageView back;
	private TextView title;
	private TextView tvRemoteDesc;
	private TextView colorTextView;
	private TextView mText;
	private ProgressBar progressBar;
	private View top_header;
	private View refresh_again;
	private View flush;

	private String name = "";
	private int status = 0;
	private boolean showSearchTopHeader = true;

	/**
	 * onCreateView reads getArguments() without a null check, so the fragment must be built
	 * through one of these factories.
	 */
	public static MultiScreenHelpFragment createFragment(String string) {
		MultiScreenHelpFragment f = new MultiScreenHelpFragment();
		Bundle b = new Bundle();
		b.putString("name", string);
		f.setArguments(b);
		return f;
	}

	public static MultiScreenHelpFragment createFragment(String string, boolean showSearch) {
		MultiScreenHelpFragment f = new MultiScreenHelpFragment();
		Bundle b = new Bundle();
		b.putString("name", string);
		b.putBoolean("showSearch", showSearch);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		name = getArguments().getString("name");
		// When the one-argument factory was used, the flag is absent and defaults to true, so the
		// search header is shown.
		showSearchTopHeader = getArguments().getBoolean("showSearch", true);
		View v = inflater.inflate(R.layout.fragment_multiscreenhelp, container, false);
		initView(v);
		return v;
	}

	private void initView(View v) {
		back = (ImageView) v.findViewById(R.id.title_back);
		title = (TextView) v.findViewById(R.id.title_text);
		title.setText("多屏小助手");

		colorTextView = (TextView) v.findViewById(R.id.text_color);
		// Html.fromHtml turns the font tags into colored spans, giving a single line in two
		// colors.
		String textString = "<font  size='2' color='#F28300'>" + "快速同步登录方式：" + "</font>"
				+ "<font  size='2' color='#333333'>" + "打开APP“扫一扫”电视机二维码。" + "</font>";
		colorTextView.setText(Html.fromHtml(textString));

		tvRemoteDesc = (TextView) v.findViewById(R.id.tv_remote_desc);
		String textDesc = "<font  size='2' color='#333333'>" + "手机可以当做遥控器使用，"
				+ "</font>" + "<font  size='2' color='#47D222'>" + "有按键、数字、手势、语音"
				+ "</font>" + "<font  size='2' color='#333333'>" + "多种模式，随心所意。"
				+ "</font>";
		tvRemoteDesc.setText(Html.fromHtml(textDesc));

		progressBar = (ProgressBar) v.findViewById(R.id.progress);
		mText = (TextView) v.findViewById(R.id.top_text);
		flush = v.findViewById(R.id.flush);
		refresh_again = v.findViewById(R.id.refresh_again);
		// The retry view starts hidden, and only noDevice makes it visible again.
		refresh_again.setVisibility(View.GONE);
		TextView tvMutileTitle = (TextView) v.findViewById(R.id.tv_multi_title);
		tvMutileTitle.getPaint().setFakeBoldText(true);

		top_header = v.findViewById(R.id.top_header);
		if(showSearchTopHeader) {
			top_header.setVisibility(View.VISIBLE);
		} else {
			top_header.setVisibility(View.GONE);
		}

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		refresh_again.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Taps are ignored while status is 0, that is while a search is still running, so
				// a tap during a lookup does not start a second one.
				if (status == 1 || status == 2) {
					getDevice();
				}
			}
		});

		getDevice();
	}

	private void getDevice() {
		// Without a login nothing is searched, and the header keeps its layout defaults with
		// status left at 0.
		if (Config.islogin > 0) {
			inSearchDevice();
			OnLineDeviceHelper.CheckDeviceOnline(new OnLineDeviceHelper.OnLineDeviceListenner() {
				@Override
				public void onResult(List<RespDevList.Device> devlist) {
					if (devlist != null && devlist.size() > 0) {
						RespDevList.Device dev1 = null;
						// The loop does not stop at the first match. If several devices belong to
						// the user with type "1" or "2", the last one in the list is the one
						// shown.
						for (RespDevList.Device dev : devlist) {
							if (dev.getUser_id() == Config.user_id
									&& (dev.getDevice_type().equals("1") || dev
											.getDevice_type().equals("2"))) {
								dev1 = dev;
							}
						}
						if (dev1 == null)
							noDevice();
						else
							haveDevice(dev1);
					} else {
						noDevice();
					}
				}
			});
		}
	}

	private void inSearchDevice() {
		status = 0;
		progressBar.setVisibility(View.VISIBLE);
		mText.setText("正在搜索设备...");
		refresh_again.setVisibility(View.GONE);
	}

	private void noDevice() {
		status = 1;
		progressBar.setVisibility(View.GONE);
		mText.setText("暂未搜索到电视设备");
		refresh_again.setVisibility(View.VISIBLE);
	}

	private void haveDevice(RespDevList.Device device) {
		status = 2;
		progressBar.setVisibility(View.GONE);
		// The retry view stays hidden here because inSearchDevice hid it before the lookup began.
		mText.setText("机顶盒已上线：" + device.user_name + "  " + device.getDevice_id());
	}
}
