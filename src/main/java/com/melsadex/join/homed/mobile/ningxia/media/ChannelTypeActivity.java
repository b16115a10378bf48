/*
 * Shows either the channel list or the lookback list in a single container, chosen by the integer
 * "type" extra read at creation. The same value also sets up the title bar: type 0 shows a
 * right-hand action that opens ChannelManageActivity, and type 1 hides that action.
 */
package com.melsadex.join.homed.mobile.ningxia.media;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.ningxia.BasePageIndicatorActivity;
import com.melsadex.join.homed.mobile.ningxia.R;

public class ChannelTypeActivity extends BasePageIndicatorActivity {
	
	private ImageView back;
	private TextView title;
	private TextView right;
	/**
	 * Defaults to 0 when the intent has no extra. Values other than 0 or 1 leave the container
	 * empty and the title unset.
	 */
	int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channeltype);
		// Must be read before initView, because initView branches on it.
		type = getIntent().getIntExtra("type", 0);
		
		initView();
		if (type == 0)
		{
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_channeltype, new ChannelListFragment())
					.commit();
		}
		else if (type == 1)
		{
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_channeltype, new LookBackFragment())
					.commit();
		}
	}
	
	public void initView()
	{
		back = (ImageView) findViewById(R.id.title_back);
		title = (TextView) findViewById(R.id.title_text);
		right = (TextView) findViewById(R.id.title_right);
		
		if (type == 0)
		{
			title.setText("频道");
			
			right.setVisibility(View.VISIBLE);
			right.setText("管理");
			right.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ChannelTypeActivity.this, ChannelManageActivity.class);
					startActivity(intent);
					
				}
			});
		}
		else if (type == 1)
		{
			title.setText("回看");
			// INVISIBLE rather than GONE, so the hidden action still takes up its space in the
			// title bar.
			right.setVisibility(View.INVISIBLE);
		}
		
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChannelTypeActivity.this.onBackPressed();
			}
		});
		
	}
	

}
