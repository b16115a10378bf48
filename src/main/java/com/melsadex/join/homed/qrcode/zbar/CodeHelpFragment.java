/*
 * Shows a four-page image help screen in a ViewPager and decides how that screen is dismissed.
 * createFragment stores two arguments, show and page, and onCreateView reads them back before
 * initView wires the title bar, back button and pager. The back button and a tap area on the last
 * page share one rule: when page is 0 they hide the host activity's fragment_code view, and
 * otherwise they call onBackPressed. The listener given to setListener is called only from the
 * last page's tap area, and only when page is 0 and show is false.
 */
package com.melsadex.join.homed.qrcode.zbar;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.ningxia.BaseFragment;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.widget.CirclePageIndicator;

public class CodeHelpFragment extends BaseFragment {
	
	private CirclePageIndicator indicator;
	private ViewPager pager;
	/**
	 * When false, the title bar is hidden, and a tap on the last page also notifies mListener.
	 */
	private Boolean show;
	/**
	 * Chooses the dismiss path: 0 hides a view in the host activity, and any other value goes back
	 * through the activity.
	 */
	private int page = 0;
	/**
	 * There is one pager page per entry, and instantiateItem treats position 3 as the last of
	 * these four.
	 */
	private int[] images = new int[] { R.drawable.image1, R.drawable.image2,R.drawable.image3, R.drawable.image4};
	
	private ImageView mBack;
	private TextView mTitle;
	private View titleView;
	private ButtonClickListener mListener;
	
	/**
	 * The Bundle keys must match the ones read in onCreateView.
	 */
	public static CodeHelpFragment createFragment(Boolean show,int page){
		CodeHelpFragment fragment = new CodeHelpFragment();
		Bundle args = new Bundle();
		args.putBoolean("show", show);
		args.putInt("page", page);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// Expects arguments set by createFragment, because getArguments() is dereferenced
		// directly; a missing key yields false or 0.
		show = getArguments().getBoolean("show");
		page = getArguments().getInt("page");
		final View view = inflater
				.inflate(R.layout.fragment_codehelp, container, false);
		initView(view);
		return view;
	}

	void initView(View v) {
		mBack=(ImageView) v.findViewById(R.id.title_back);
		mTitle=(TextView) v.findViewById(R.id.title_text);
		mTitle.setText("帮助");
		titleView = v.findViewById(R.id.newtitle1);
		
		if(!show){
			titleView.setVisibility(View.GONE);
		}
		
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(page == 0){
					// This needs a view with id fragment_code in the host activity's layout.
					getActivity().findViewById(R.id.fragment_code).setVisibility(View.GONE);
				}else{
					getActivity().onBackPressed();
				}
			}
		});
			
		
		pager = (ViewPager) v.findViewById(R.id.code_pager);
		pager.setAdapter(new MyAdapter());
		indicator = (CirclePageIndicator) v.findViewById(R.id.code_indicator);
		// The indicator is still bound to the pager, so it keeps tracking the page while hidden.
		indicator.setVisibility(View.INVISIBLE);
		indicator.setViewPager(pager);

	}

	void setListener(ButtonClickListener listener) {
		mListener = listener;
	}

	/**
	 * Each page's inflated View is also its key object, which is why isViewFromObject compares
	 * identity and destroyItem casts the object back to View.
	 */
	class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@SuppressLint("NewApi")
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(container.getContext()).inflate(
					R.layout.list_item_splash, container, false);
			ImageView img = (ImageView) view.findViewById(R.id.splash_img);
			TextView textView = (TextView) view.findViewById(R.id.splash_text);
			textView.setText("知道了");
			textView.setGravity(Gravity.CENTER);
			// The text starts hidden on every page, and only the last page makes it visible.
			textView.setVisibility(View.GONE);
			img.setImageResource(images[position]);
			// Index 3 is the last of the four images, so it must change if the images array
			// changes length.
			if(position==3){
				textView.setVisibility(View.VISIBLE);
				// Transparent background and text make the label an invisible tap area over the
				// last image.
				textView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				textView.setTextColor(getResources().getColor(android.R.color.transparent));
				textView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(page == 0){
							getActivity().findViewById(R.id.fragment_code).setVisibility(View.GONE);
							if(mListener!=null && !show) mListener.onButtonClick();
						}else{
							getActivity().onBackPressed();
						}
						
						
					}
				});
			}

			container.addView(view, 0);
			return view;
		}

	}
	
	public interface ButtonClickListener{
		public void onButtonClick();
	}

}
