/*
 * Shows one singer's detail page. onCreate reads the singer id and display name from the intent,
 * wires the title bar, finds the pager and its indicator, then requests the singer record. The
 * pager is filled only from the reply callback, because its adapter reads the tab list and the
 * parsed SingerInfo. Tab 0 is an MV fragment built from the display name, and tab 1 is an info
 * fragment that receives the parsed record as an argument. The inner listener classes switch pages
 * on a tab click and slide an underline image between tabs.
 */
package com.melsadex.mobile.music.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.BaseActivity;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.font.Icon;
import com.melsadex.join.homed.widget.UnderLinePageIndicator;
import com.melsadex.mobile.music.R;
import com.melsadex.mobile.music.base.BaseFragment;
import com.melsadex.mobile.music.base.BaseHomePageFragment;
import com.melsadex.mobile.music.data.SingerInfo;
import com.melsadex.mobile.music.ui.fragment.SingerDetailFragment_MV;
import com.melsadex.mobile.music.ui.fragment.SingerInfoFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SingerDetailActivity extends BaseActivity {
	TextView back,right;
	ImageView icon;
	private static int offset = 0;  //对应一张图片，图片不会跳转到指定图片的位置，而是图片距离左上角的位置
	private static int bmpW ;
	private ImageView image;
	private ViewPager pager;
	private int currIndex = 0;	//当前图片的位置
	private UnderLinePageIndicator mIndicator;
	TextView title;
	private String singer_id;
	private SingerInfo info;
	private static final String TAG = "SingerDetailActivity";
	private String name;
	private List<String> tabs;
	private TextView tab_mv,tab_detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_singer_detail);
		// The extras "singer_id" and "title" are the ones SingerListActivity puts when a list row
		// is tapped.
		singer_id=getIntent().getStringExtra("singer_id");
		name=getIntent().getStringExtra("title");
		initTitle();
		initView();
		// This must run after initView, because the reply callback uses pager and mIndicator.
		getSingerInfo();
	}

	/**
	 * Fetches the singer record with ForceUpdate and builds the tabs only when the reply parses to
	 * a non-null SingerInfo before the screen is closed.
	 */
	private void getSingerInfo() {
		String url= Config.SERVER_SLAVE + "media/singer/get_info";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("singerid",singer_id);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.ForceUpdate, url, params, new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String response) {
				// The callback can arrive after the screen starts closing, so a finishing activity
				// skips parsing and building the tabs.
				if(response!=null && !isFinishing()){
					Log.i(TAG,response);
					Gson gson = new GsonBuilder().create();
					info=gson.fromJson(response,SingerInfo.class);
					if(info!=null){
						initData();
					}

				}	
			}
		});

	}

	private void initTitle() {
		back=(TextView)findViewById(R.id.title_back);
		icon=(ImageView)findViewById(R.id.singer_icon);
		Icon.applyTypeface(back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();	
			}
		});

		title=(TextView)findViewById(R.id.title_text);
		right=(TextView)findViewById(R.id.title_right);
		right.setText("\u5328");
		right.setTextSize(20f);
		Icon.applyTypeface(right);
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ARouter.getInstance().build("/activity/search").navigation();
			}
		});
	}

	private void initData() {
		// The list is rebuilt on each call, and its order fixes the pager positions: 0 is MV and 1
		// is singer info, matching the branches in getItem.
		tabs = new ArrayList<String>();
		tabs.add("MV");
		tabs.add("歌手资料");
		Log.i(TAG,info.getSinger_name());
		if(info!=null){
			title.setText(info.getSinger_name());
			title.setVisibility(View.VISIBLE);
			// DiskCacheStrategy.NONE makes Glide skip its disk cache for the icon.
			Glide.with(this).load(info.getPoster_list().getSingerIcon()).diskCacheStrategy(DiskCacheStrategy.NONE).into(icon);
		}
		pager.setAdapter(new TypePagerAdapter(getSupportFragmentManager()));
		mIndicator.setViewPager(pager);		
	}

	private void initView() {
		mIndicator = (UnderLinePageIndicator) findViewById(R.id.singer_indicator);
		pager=(ViewPager)findViewById(R.id.mv_pager);
	}

	/**
	 * FragmentStatePagerAdapter asks getItem for a fragment when a page is needed, and saves and
	 * drops the state of off-screen pages; getCount and getPageTitle both come from tabs.
	 */
	class TypePagerAdapter extends FragmentStatePagerAdapter {
		FragmentManager fm;

		Map<String, BaseHomePageFragment> fragmentMap;
		public TypePagerAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
			fragmentMap = new ArrayMap<String, BaseHomePageFragment>();
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return tabs.get(position);

		}
		@Override
		public int getCount() {
			return tabs.size();
		}

		@Override
		public Fragment getItem(int pos) {
			BaseFragment fragment;
			// Any position other than 0 gets a new SingerInfoFragment carrying the parsed record
			// as a Serializable under "singer".
			if(pos==0){
				fragment= SingerDetailFragment_MV.createFragment(name);
			}else{
				fragment=new SingerInfoFragment();
				Bundle bundle=new Bundle();
				bundle.putSerializable("singer",info);
				fragment.setArguments(bundle);
			}
			return fragment;
		}
		@Override
		public Fragment instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container,
					position);

			// After the base class adds or reattaches the fragment, a separate transaction shows
			// it.
			fm.beginTransaction().show(fragment).commit();

			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			fm.beginTransaction().hide(fragmentMap.get(""+position)).commit();
		}
	}

	/**
	 * Slides the underline image from the old tab to the new one; with offset 10 and bmpW 100, one
	 * is 120, so moving from tab 0 to tab 1 translates x from 0 to 120.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * This is computed once, when the listener is constructed, so offset and bmpW must already
		 * hold their final values.
		 */
		private int one = offset * 2 + bmpW;	//获取页卡的偏移量

		@Override
		public void onPageSelected(int position) {		//position: 页卡的编号
			Log.i("aaaaaaaaaaaaa",String.valueOf(position));
			Log.i("one",String.valueOf(one));
			Animation animation = new TranslateAnimation(one*currIndex, position*one, 0, 0);
			// currIndex is updated only after the animation is built, because the start x uses the
			// old index.
			currIndex = position;
			animation.setFillAfter(true);			//True:图片停在动画结束位置上
			animation.setDuration(200);
			image.startAnimation(animation);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
	}
	/**
	 * 头标点击监听
	 * 
	 */
	public class TabListener implements View.OnClickListener {
		/**
		 * This is the pager page that the clicked header opens.
		 */
		private int index=0;

		public TabListener(int i){
			index = i;
		}

		@Override
		public void onClick(View v) {
			pager.setCurrentItem(index);	//点击页卡切换
		}
	}
}
