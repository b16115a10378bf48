/*
 * Shows a list of image URLs as a swipeable pager, starting at a given index, with an "n/total"
 * counter in a title bar. The bar starts hidden and tapping any image toggles it. createFragment
 * stores the list and index in the arguments, onCreateView reads them back, and initView wires up
 * the pager, counter and back button.
 */
package com.melsadex.join.homed.mobile.ningxia.media;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melsadex.android.net.imgcache.SharedImageFetcher;

import com.melsadex.join.homed.mobile.ningxia.BaseFragment;
import com.melsadex.join.homed.mobile.ningxia.R;

import java.util.ArrayList;
import java.util.List;

public class BrowseImageFragment extends BaseFragment {

	private ImageView back;
	private TextView indicator;
	private TextView right;
	private ViewPager pager;
	public final String TAG = BrowseImageFragment.class.getSimpleName();

	private ImageAdapter mAdapter;
	private List<String> urls = new ArrayList<>();

	private View titleView;
	private int position = 0;

	/**
	 * The cast requires urls to be an ArrayList; any other List type throws ClassCastException.
	 */
	public static BrowseImageFragment createFragment(List<String> urls, int position) {
		BrowseImageFragment fragment = new BrowseImageFragment();

		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putStringArrayList("urls", (ArrayList<String>) urls);

		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		position = getArguments().getInt("position");
		urls = getArguments().getStringArrayList("urls");
		View view = inflater.inflate(R.layout.image_pager, container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		pager = (ViewPager) view.findViewById(R.id.image_pager);
		indicator = (TextView) view.findViewById(R.id.title_text);
		pager.setAdapter(mAdapter = new ImageAdapter(urls));

		titleView = view.findViewById(R.id.newtitle1);
		titleView.setVisibility(View.INVISIBLE);
		back = (ImageView) view.findViewById(R.id.title_back);
		right = (TextView) view.findViewById(R.id.title_right);
		// The counter is written directly only for index 0. setCurrentItem(0) on a pager already
		// at 0 changes nothing, so onPageSelected would not fire.
		if (position == 0) {
			indicator.setText((1) + "/" + urls.size());
		}
		right.setVisibility(View.INVISIBLE);
		pager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				indicator.setText((arg0 + 1) + "/" + urls.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Called after the listener is registered so the jump updates the counter, e.g. position 2
		// of 5 shows "3/5".
		pager.setCurrentItem(position);

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back goes to the hosting activity, which decides what leaving this fragment
				// means.
				getActivity().onBackPressed();
			}
		});
	}

	class ImageAdapter extends PagerAdapter {
		List<String> imageLists;

		public ImageAdapter(List<String> imageLists) {
			this.imageLists = imageLists;
		}

		/**
		 * Replaces the list and refreshes the pages; the counter text is not rewritten.
		 */
		void setData(List<String> data) {
			imageLists = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return imageLists.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is its own view, returned from instantiateItem.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView view = (ImageView) LayoutInflater.from(container.getContext()).inflate(R.layout.pager_item_image, container, false);

			// A null or empty URL leaves the page showing whatever the item layout provides.
			if (!TextUtils.isEmpty(imageLists.get(position))) {
				SharedImageFetcher.getSharedFetcher(view.getContext()).loadImage(imageLists.get(position), view);
			}

			// tapping the image toggles the title bar
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (titleView.getVisibility() == View.INVISIBLE) {
						titleView.setVisibility(View.VISIBLE);
					} else {
						titleView.setVisibility(View.INVISIBLE);
					}
				}
			});
			// The view is added to the container and returned as the page key, which destroyItem
			// later removes.
			container.addView(view, 0);
			return view;

		}
	}

}
