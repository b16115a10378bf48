/*
 * Popup that pages through a list of images, shows "current/total" in the title and toggles the
 * title bar when an image is tapped. With type 0 each entry is loaded through the shared image
 * fetcher; any other type decodes the entry as a local file, and type 1 also shows a delete
 * button. A delete goes through dbHelper: the page list is rebuilt from the database, or the popup
 * closes when the last image goes. The updateListener is told on back and on that last deletion.
 */
package com.melsadex.join.homed.mobile.ningxia.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melsadex.android.net.imgcache.SharedImageFetcher;

import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;
import com.melsadex.join.homed.photo.Bimp;
import com.melsadex.join.homed.photo.ImageItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageBrowsePopupWindow extends PopupWindow {
	private View view;
	private ViewPager pager;
	private TextView indicator;
	private FragmentActivity mContext;
	private List<String> imgLists = new ArrayList<String>();
	
	private ImageAdapter mAdapter;
	private updateListener mListener;
	private View titleView;
	private ImageView back;
	private TextView right;
	/**
	 * 0 loads entries through SharedImageFetcher; 1 decodes files and allows deletion; any other
	 * value decodes files without deletion.
	 */
	private int type = 0;
	
	public ImageBrowsePopupWindow(FragmentActivity context, List<String> imageLists, int position, int imageType) {
		super(context);
		mContext = context;
		imgLists = imageLists;
		type = imageType;
		view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.image_pager, null);
		pager = (ViewPager) view.findViewById(R.id.image_pager);
		indicator = (TextView) view.findViewById(R.id.title_text);
		mAdapter = new ImageAdapter(imgLists);
		pager.setAdapter(mAdapter);
		
		titleView = view.findViewById(R.id.newtitle1);
		titleView.setVisibility(View.INVISIBLE);
		back = (ImageView) view.findViewById(R.id.title_back);
		right = (TextView) view.findViewById(R.id.title_right);
		right.setText(R.string.icon_delete);
		Icon.applyTypeface(right);
		// Any other start position gets its indicator from onPageSelected when setCurrentItem runs
		// below; position 0 is already selected, so no callback fires for it.
		if (position == 0) {
			indicator.setText("1/" + imageLists.size());
		}
		right.setTextSize(16);
		
		if (type == 1) {
		    right.setVisibility(View.VISIBLE);	
		}
		this.setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		Display display = mContext.getWindowManager().getDefaultDisplay();
		// The multiplication runs first in integer maths: a 1920 px display gives 1920*34/35 =
		// 1865.
		this.setHeight(display.getHeight() * 34/35);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// Alpha 0xCF keeps the background about 81% opaque black.
		ColorDrawable dw = new ColorDrawable(0xCF000000);
		this.setBackgroundDrawable(dw);
	
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				indicator.setText((position + 1) + "/" + imgLists.size());	
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		// This must follow setOnPageChangeListener so that a non-zero start position updates the
		// indicator.
		pager.setCurrentItem(position);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs on every back press, whether or not anything was deleted.
				if (mListener != null) {
					mListener.update();	
				}
				if (isShowing())
					dismiss();
			}
		});
		
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type == 1) {
					// The dialog is shown before setContentView, because AlertDialog installs its
					// own layout the first time it is shown and would replace the custom one.
					final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
					dialog.show();
					Window window = dialog.getWindow();
					window.setContentView(R.layout.imagedelete_dialog);
					window.setGravity(Gravity.BOTTOM);
					window.setLayout(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					window.setWindowAnimations(R.style.AnimBottom);
					TextView ok, cancel;
					ok = (TextView) window.findViewById(R.id.sure_clean);
					cancel = (TextView) window.findViewById(R.id.cancel_clean);
					
					ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int i = pager.getCurrentItem();
									
							// With several images, the path is deleted from the database and the
							// page list is replaced by every path getAllImage returns, rather than
							// by removing one entry locally.
							if (imgLists.size() > 1) {
								imgLists = updateImage(imgLists.get(i));	
								// The pager steps back one page before setData rebuilds the pages;
								// from page 0 it first moves to 1, and ViewPager clamps the
								// following -1 to page 0.
								if (i == 0) {
									pager.setCurrentItem(i + 1);
								}
								pager.setCurrentItem(i - 1);
								
								mAdapter.setData(imgLists);
								dialog.cancel();
							} else if (imgLists.size() == 1) {
								dbHelper.getInstance(mContext).deleteImage(imgLists.get(0));
								dialog.cancel();
								if (mListener != null) {
									mListener.update();	
								}
								if (isShowing())
									dismiss();
							}
						}	
					});
					
					cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();	
						}
					});
				}
			}
		});
	}
	
	public void setListener(updateListener listener) {
		mListener = listener;
	}
	
	public interface updateListener {
		void update();
	}
	
	class ImageAdapter extends PagerAdapter {

		List<String> imageLists;
		
		public ImageAdapter(List<String> lists) {
			imageLists = lists;
		}
		
		/**
		 * Swaps the list reference; because getItemPosition returns POSITION_NONE, every page is
		 * rebuilt, so a deleted image drops out.
		 */
		void setData(List<String> lists) {
			imageLists = lists;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return imageLists.size();
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Marks each page as gone on notifyDataSetChanged, so instantiateItem runs again for
			// the visible positions.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = null;
			imageView = (ImageView) LayoutInflater.from(container.getContext())
					.inflate(R.layout.pager_item_image, container, false);
			
			// An empty entry is skipped, leaving a blank page instead of starting a fetch.
			if (type == 0) {
			    if(!TextUtils.isEmpty(imageLists.get(position)))
			    	SharedImageFetcher.getSharedFetcher(view.getContext()).loadImage(imageLists.get(position), imageView);
			} else {
				// Bimp decodes the path as a local file; on IOException the page stays blank and
				// the error is only printed.
				try {
					imageView.setImageBitmap(Bimp.revitionImageSize(imageLists.get(position)));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping any image toggles the shared title bar, which starts hidden.
					if (titleView.getVisibility() == View.INVISIBLE)
				    	titleView.setVisibility(View.VISIBLE);	
					else
						titleView.setVisibility(View.INVISIBLE);
				}
			}); 
			container.addView(imageView, 0);
			return imageView;
		}
	}
	
	/**
	 * Deletes path from the database and returns the image paths of all remaining stored items, in
	 * the order getAllImage gives them.
	 */
	List<String> updateImage(String path) {
		dbHelper.getInstance(mContext).deleteImage(path);
		List<ImageItem> items = dbHelper.getInstance(mContext).getAllImage();
		List<String> lists = new ArrayList<String>();
		for (ImageItem info: items) {
			lists.add(info.getImagePath());
		}
		return lists;
	}
}
