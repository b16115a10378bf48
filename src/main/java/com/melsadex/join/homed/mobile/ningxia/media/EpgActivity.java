/*
 * Shows one channel's programme data in the shared activity_channeltype layout. The "type" extra
 * selects an EpgFragment, which gets the channel id, name and lookback flag, or an
 * EventListFragment, which gets only the id. The channel name becomes the title.
 */
package com.melsadex.join.homed.mobile.ningxia.media;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.ningxia.BasePageIndicatorActivity;
import com.melsadex.join.homed.mobile.ningxia.R;

public class EpgActivity extends BasePageIndicatorActivity {

	private ImageView back;
	private TextView title;
	private int type = 0;
	private String channel_id, channel_name;
	private boolean isfromlookback = false;

	/**
	 * Values expected in the "type" extra. Any other value leaves the container without a
	 * fragment.
	 */
	public static final int EPG_LIST = 0;
	public static final int EVENT_LIST = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channeltype);

		type = getIntent().getIntExtra("type", 0);
		channel_id = getIntent().getStringExtra("channel_id");
		channel_name = getIntent().getStringExtra("channel_name");
		// Only passed on to EpgFragment; the event-list branch ignores it.
		isfromlookback = getIntent().getBooleanExtra("isfromlookback", false);
		initView();
		if (type == EPG_LIST)
		{
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.fragment_channeltype,
							EpgFragment.createFragment(channel_id, channel_name, isfromlookback)).commit();
		}
		else if (type == EVENT_LIST)
		{
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment_channeltype, EventListFragment.createFragment(channel_id)).commit();
		}
	}

	public void initView()
	{
		back = (ImageView) findViewById(R.id.title_back);
		title = (TextView) findViewById(R.id.title_text);

		// If no name is passed, the title keeps whatever text the layout gives it.
		if (!TextUtils.isEmpty(channel_name))
		{
			title.setText(channel_name);
		}


		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EpgActivity.this.onBackPressed();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
