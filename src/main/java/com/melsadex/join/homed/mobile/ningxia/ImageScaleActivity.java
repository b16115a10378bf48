/*
 * Shows one image full screen in a zoomable PhotoView, loaded from the "url" extra, and on back
 * either just finishes or relaunches MainActivity as a new task.
 */
package com.melsadex.join.homed.mobile.ningxia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.melsadex.android.net.imgcache.SharedImageFetcher;

import uk.co.senab.photoview.PhotoView;

public class ImageScaleActivity extends Activity {
	PhotoView image;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		image = new PhotoView(this);
		String url = getIntent().getStringExtra("url");
		// Sized to the display's width and height.
		ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(
				getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay()
						.getHeight());
		image.setLayoutParams(params);
		// With an empty url nothing is loaded and the view stays blank.
		if (!TextUtils.isEmpty(url)) {
			SharedImageFetcher.getSharedFetcher(image.getContext()).loadImage(url, image);
		}
		setContentView(image);
	}

	@Override
	public void onBackPressed() {

		// The "home" extra defaults to true; only an explicit false clears the task and starts
		// MainActivity before finishing.
		if (!getIntent().getBooleanExtra("home", true)) {// 其他activity的回退按钮跳转主界面
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		finish();
		super.onBackPressed();
	}

}
