/*
 * Lets the user pick one of fourteen theme colours from a horizontal pager and saves the choice
 * only when the title-bar "完成" button is pressed. onCreateView seeds currentSelectedColor from
 * Config.currentTheme, and initUI builds a sample header and tab bar that preview the colour.
 * Tapping a swatch calls onSelectColor, which moves the check mark and recolours the preview.
 * Saving writes the new index and colour resource into Config, sends it to the server through
 * update, stores both in SharedPreferences and goes back.
 */
package com.melsadex.join.homed.mobile.ningxia.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melsadex.android.net.http.AsyncHttpClient;
import cn.melsadex.android.net.http.AsyncHttpResponseHandler;
import cn.melsadex.android.util.LogUtils;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.mobile.ningxia.BaseFragment;
import com.melsadex.join.homed.mobile.ningxia.MainActivity;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;
import com.melsadex.join.homed.mobile.ningxia.widget.IconTextView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeSetFragment extends BaseFragment{
	public static String TAG = ThemeSetFragment.class.getSimpleName();
	private ViewPager mViewPage;
	private TextView title;
	/**
	 * Colour resources indexed by theme number 0 to 13. drawableResId is indexed with the same
	 * pager position, so both arrays must keep the same length and order; the adapter takes its
	 * page count from this one.
	 */
	public static final int THEME_COLOR[] = {
		R.color.homed_theme0,
		R.color.homed_theme1,
		R.color.homed_theme2,
		R.color.homed_theme3,
		R.color.homed_theme4,
		R.color.homed_theme5,
		R.color.homed_theme6,
		R.color.homed_theme7,
		R.color.homed_theme8,
		R.color.homed_theme9,
		R.color.homed_theme10,
		R.color.homed_theme11,
		R.color.homed_theme12,
		R.color.homed_theme13};

	public static final int drawableResId[] = {
		R.drawable.background_textview_theme_0,
		R.drawable.background_textview_theme_1,
		R.drawable.background_textview_theme_2,
		R.drawable.background_textview_theme_3,
		R.drawable.background_textview_theme_4,
		R.drawable.background_textview_theme_5,
		R.drawable.background_textview_theme_6,
		R.drawable.background_textview_theme_7,
		R.drawable.background_textview_theme_8,
		R.drawable.background_textview_theme_9,
		R.drawable.background_textview_theme_10,
		R.drawable.background_textview_theme_11,
		R.drawable.background_textview_theme_12,
		R.drawable.background_textview_theme_13 };
		/**
		 * Index of the swatch chosen on screen; it differs from Config.currentTheme until the save
		 * button copies it there.
		 */
		private int currentSelectedColor;
		ThemeAdapter mAdapter;
		/**
		 * Five tab views of the sample title bar, used only as a preview; the tab at index 1 is
		 * drawn as the pressed tab and is the one recoloured on selection.
		 */
		List<IconTextView> textViews;
		String[] names;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View root = inflater.inflate(R.layout.fragment_account_set_theme, container, false);
			// Seeding from the saved theme makes the pager show the check mark on the current
			// theme and keeps save idle until the user picks something else.
			currentSelectedColor = Config.currentTheme;
			initUI(root);
			return root;
		}

		private void initUI(View v){
			ImageView back = (ImageView) v.findViewById(R.id.title_back);
			TextView title = (TextView) v.findViewById(R.id.title_text);
			title.setText("手机换肤");
			TextView save = (TextView) v.findViewById(R.id.title_right);
			save.setText("完成");
			save.setVisibility(View.VISIBLE);
			save.setTextSize(15);
			mViewPage = (ViewPager) v.findViewById(R.id.theme_viewpager);
			mViewPage.setAdapter(mAdapter = new ThemeAdapter());
			this.title = (TextView) v.findViewById(R.id.changetitle);
			// The preview header starts in the saved theme colour; onSelectColor recolours it from
			// THEME_COLOR.
			this.title.setBackgroundColor(getResources().getColor(Config.currentThemeColorId));

			// 设置标题栏上的文字
			names = getResources().getStringArray(R.array.portal_categories);
			textViews = new ArrayList<IconTextView>();
			textViews.add((IconTextView) v.findViewById(R.id.titlebar_textview1));
			textViews.add((IconTextView) v.findViewById(R.id.titlebar_textview2));
			textViews.add((IconTextView) v.findViewById(R.id.titlebar_textview3));
			textViews.add((IconTextView) v.findViewById(R.id.titlebar_textview4));
			textViews.add((IconTextView) v.findViewById(R.id.titlebar_textview5));
			// Each portal category name goes into the tab at the same index, with the unpressed
			// icon from MainActivity at that index.
			for (int i = 0; i < names.length; i++) {
				textViews.get(i).setText(names[i]);
				textViews.get(i).setTextSize(18, 11);
				textViews.get(i).setPadding(1);
				textViews.get(i).setIcon(MainActivity.ICONS_UNPRESSED[i]);
				textViews.get(i).setTextColor(getResources().getColor(R.color.titlebar_textcolor));
			}
			// Tab 1 gets the pressed icon, white text and the theme background, so the preview
			// shows how a selected tab looks in the chosen colour.
			textViews.get(1).setBackgroundColor(getResources().getColor(Config.currentThemeColorId));
			textViews.get(1).setIcon(MainActivity.ICONS_PRESSED[1]);
			textViews.get(1).setTextColor(getResources().getColor(R.color.white));
			back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					getActivity().onBackPressed();
				}
			});
			save.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
						// If the selection matches the saved theme, the click does nothing at all,
						// not even going back.
						if(currentSelectedColor != Config.currentTheme){
							Config.currentTheme = currentSelectedColor;
							// Maps the index to its colour resource in the same order as
							// THEME_COLOR, for example 5 gives homed_theme5. Any value outside 1
							// to 13, including 0, falls through to homed_theme0.
							switch (currentSelectedColor) {
							case 1:
								Config.currentThemeColorId = R.color.homed_theme1;
								break;
							case 2:
								Config.currentThemeColorId = R.color.homed_theme2;
								break;
							case 3:
								Config.currentThemeColorId = R.color.homed_theme3;
								break;
							case 4:
								Config.currentThemeColorId = R.color.homed_theme4;
								break;
							case 5:
								Config.currentThemeColorId = R.color.homed_theme5;
								break;
							case 6:
								Config.currentThemeColorId = R.color.homed_theme6;
								break;
							case 7:
								Config.currentThemeColorId = R.color.homed_theme7;
								break;
							case 8:
								Config.currentThemeColorId = R.color.homed_theme8;
								break;
							case 9:
								Config.currentThemeColorId = R.color.homed_theme9;
								break;
							case 10:
								Config.currentThemeColorId = R.color.homed_theme10;
								break;
							case 11:
								Config.currentThemeColorId = R.color.homed_theme11;
								break;
							case 12:
								Config.currentThemeColorId = R.color.homed_theme12;
								break;
							case 13:
								Config.currentThemeColorId = R.color.homed_theme13;
								break;
							default:
								Config.currentThemeColorId = R.color.homed_theme0;
								break;
							}
							//修改皮肤
							update("colorid",Config.currentTheme + 1);
							// Stores both the index and the resource id so they can be restored
							// without repeating this switch; commit writes synchronously before
							// the screen closes.
							SharedPreferences preferences = getActivity().getSharedPreferences("homed", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = preferences.edit();
							editor.putInt("current_theme", Config.currentTheme);
							editor.putInt("current_theme_color", Config.currentThemeColorId);
							editor.commit();
							// Going back happens only after Config and the preferences hold the
							// new theme.
							getActivity().onBackPressed();
						}

				}
			});
		}

		/**
		 * Posts a JSON body holding the access token and key set to position to
		 * account/user/adjust_info, asynchronously, so the local save does not wait for it. From
		 * the save button, position is Config.currentTheme + 1, so theme 0 is sent as 1 and theme
		 * 13 as 14.
		 */
		public void  update(String key,long position){
			String updateUrl = Config.SERVER_ACCESS + "account/user/adjust_info";
			JSONObject para = new JSONObject();
			AsyncHttpClient mClient = new AsyncHttpClient();
			HttpEntity entity = null;
			try {
				para.put("accesstoken", Config.access_token);
				para.put(key, position);
				// If building the body throws, the exception is only printed and entity stays null
				// for the post below.
				entity = new StringEntity(para.toString(),"UTF-8");
				LogUtils.i(TAG, "adjust: " + key + "=" + position);
			} catch (JSONException e1) {
				e1.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			mClient.post(getActivity(), updateUrl, entity, "text/html", new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(String content) {
					try {
						LogUtils.d(TAG, content);
						JSONObject result = new JSONObject(content);
						int ret = result.getInt("ret");
						// Only a nonzero ret is reported to the user; success is silent, and an
						// unparseable reply is only printed.
						if(ret != 0){
							showTip("修改失败！");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					super.onSuccess(content);
				}
			});

		}

		/**
		 * Each page's check mark is tagged with its position in instantiateItem, so
		 * findViewWithTag locates the old and new marks among the pages currently attached. Moving
		 * from 2 to 7 shows the mark tagged 7 and hides the one tagged 2. A page that is not
		 * attached returns null here and gets the right visibility later, because instantiateItem
		 * reads currentSelectedColor.
		 */
		private void onSelectColor(int index){
			// Tapping the swatch that is already selected changes nothing.
			if(index == currentSelectedColor) return;

			// The tag was set as a boxed Integer, and findViewWithTag compares with equals, so the
			// int index matches it.
			TextView tv_Target = (TextView) mViewPage.findViewWithTag(index);
			TextView tv_Old = (TextView) mViewPage.findViewWithTag(currentSelectedColor);
			if(tv_Target != null){
				tv_Target.setVisibility(View.VISIBLE);
			}
			if(tv_Old != null){
				tv_Old.setVisibility(View.GONE);
			}
			currentSelectedColor = index;
			title.setBackgroundColor(getResources().getColor(THEME_COLOR[index]));
			textViews.get(1).setBackgroundColor(getResources().getColor(THEME_COLOR[index]));
			mAdapter.notifyDataSetChanged();
		}

		/**
		 * @name ThemeAdapter
		 * @description viewpager的适配器
		 */
		class ThemeAdapter extends PagerAdapter{
			@Override
			public int getCount() {
				// One page per theme colour, fourteen in all.
				return THEME_COLOR.length;
			}

			@Override
			public float getPageWidth(int position) {
				// Each page takes a fifth of the pager width, so five swatches show at once.
				return 0.2f;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the inflated view itself as the page key, so identity
				// comparison is enough.
				return view == object;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View)object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				// Every page gets a fresh swatch from the item layout; its colour comes from
				// drawableResId[position] and a tap on it calls onSelectColor(position).
				View view = LayoutInflater.from(container.getContext()).inflate(R.layout.list_item_set_theme, container,false);
				TextView color = (TextView) view.findViewById(R.id.color);
				TextView select = (TextView) view.findViewById(R.id.select);
				Icon.applyTypeface(select);
				// Only the page at currentSelectedColor shows its check mark, which keeps
				// recreated pages consistent after scrolling.
				if(currentSelectedColor == position){
					select.setVisibility(View.VISIBLE);	
				}else{
					select.setVisibility(View.GONE);
				}
				select.setTag(position);
				color.setBackgroundResource(drawableResId[position]);
				// Only the first swatch carries a text label; the others show colour alone.
				if(position == 0){
					color.setText("官方\n默认");
				}
				color.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onSelectColor(position);
					}
				});
				container.addView(view, 0);
				return view;
			}
		}
}
