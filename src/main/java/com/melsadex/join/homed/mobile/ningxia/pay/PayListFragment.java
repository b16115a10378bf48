/*
 * Inflates the membership-fees page layout, sets its title text to "会员资费" and makes the back icon
 * in the title bar behave like the device back key.
 */
package com.melsadex.join.homed.mobile.ningxia.pay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.ningxia.BaseFragment;
import com.melsadex.join.homed.mobile.ningxia.R;

public class PayListFragment extends BaseFragment {
	
	private ImageView back;
	private TextView name;
	
	public final String TAG = PayListFragment.class.getSimpleName();
	
	public PayListFragment() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_paylist, container,
				false);// container为父布局
		// initView must run on the freshly inflated root before it is returned, because it looks
		// up the title bar views inside that root.
		initView(rootView);
		return rootView;
	}
	
	private void initView(View v) {
		back = (ImageView) v.findViewById(R.id.title_back);
		name = (TextView) v.findViewById(R.id.title_text);
		name.setText("会员资费");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands the tap to the host activity's own back handling, so it acts exactly like
				// a press of the back key.
				getActivity().onBackPressed();
			}
		});
	}

}
