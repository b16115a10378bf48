/*
 * Displays a singer's profile fields from a SingerInfo passed in the fragment arguments under the
 * "singer" key.
 */
package com.melsadex.mobile.music.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsadex.mobile.music.R;
import com.melsadex.mobile.music.base.BaseFragment;
import com.melsadex.mobile.music.data.SingerInfo;

public class SingerInfoFragment extends BaseFragment {
	
	private TextView chinese_name, nationality, folk, career, company, master;
	private SingerInfo info;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_singerinfo, container, false);
		// The argument is read before initView so the fields are filled in one pass; when the key
		// holds nothing, info is null and every view keeps its layout text.
		info = (SingerInfo) getArguments().getSerializable("singer");
		initView(view);
		return view;
	}
	
	
	private void initView(View view) {
		chinese_name = (TextView) view.findViewById(R.id.chinese_name);
		nationality = (TextView) view.findViewById(R.id.nationality);
		folk = (TextView) view.findViewById(R.id.folk);
		career = (TextView) view.findViewById(R.id.career);
		company = (TextView) view.findViewById(R.id.company);
		// The master view is bound to the works id and shows the description, folk shows the stage
		// name, and career receives no text here.
		master = (TextView) view.findViewById(R.id.works);
		if (info != null) {
			chinese_name.setText(info.getSinger_name());
			nationality.setText(info.getNationality());
			folk.setText(info.getStage_name());
			company.setText(info.getCompany());
			master.setText(info.getDesc());
		}
	}
	
}
