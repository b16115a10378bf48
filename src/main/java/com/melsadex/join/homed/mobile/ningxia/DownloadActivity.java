/*
 * Screen that hosts a download list and a download-quality picker. The intent's download type and
 * series_id choose and set up the fragment placed in the holder. The toolbar's right button opens
 * a bottom wheel dialog, and on OK the chosen quality index is saved to the "set" preferences
 * under download_rate.
 */
package com.melsadex.join.homed.mobile.ningxia;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.ningxia.font.Icon;
import com.melsadex.join.homed.widget.WheelView;

import java.util.Arrays;
import java.util.List;

public class DownloadActivity extends BaseActivity {
	
	public static final String DOWNLOAD_TYPE = "download_type";
	public static final String PREFERECE_DOWNLOAD_RATE = "download_rate";
	public static final int DOWNLOAD_MOVIE = 1;
	public static final int DOWNLOAD_VARIETY = 2;
	public static final int DOWNLOAD_TELEPLAY = 3;
	public static final int DOWNLOAD_NEWS = 4;
	/**
	 * DOWNLOAD_MOVIE is also the value used when the intent has no type extra.
	 */
	private int downloadType = DOWNLOAD_MOVIE;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		downloadType = getIntent().getIntExtra(DOWNLOAD_TYPE, DOWNLOAD_MOVIE);
		preferences = getSharedPreferences("set", MODE_PRIVATE);
		editor = preferences.edit();
		setContentView(R.layout.activity_download);
		initUI();
	}
	
	private void initFragment() {
		// Types 1 to 3, and any other value except DOWNLOAD_NEWS, go to DownloadMovieFragment with
		// the type passed along; only the news type uses DownloadNewsFragment.
		if (downloadType != DOWNLOAD_NEWS) {
			getSupportFragmentManager()
					.beginTransaction()
					.replace(
							R.id.holder_fragment,
							DownloadMovieFragment.createFragment(downloadType,
									getIntent().getStringExtra("series_id")))
					.commit();
		} else {
			getSupportFragmentManager().beginTransaction().replace(R.id.holder_fragment, DownloadNewsFragment.createFragment(getIntent().getStringExtra("series_id"))).commit();
		}

	}

	private void initUI() {
		TextView back = (TextView) findViewById(R.id.toolbar_left);
		Icon.applyTypeface(back);
		back.setOnClickListener(mListener);
		TextView rate = (TextView) findViewById(R.id.toolbar_right);
		rate.setOnClickListener(mListener);
		
		initFragment();
	}

	View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.toolbar_left:
				onBackPressed();
				break;
			case R.id.toolbar_right:
				// The stored value is an index into the quality array, and 0, the first entry, is
				// used when nothing is saved. Picking the third entry saves 2.
				int currentRate = preferences.getInt(PREFERECE_DOWNLOAD_RATE, 0);
				showDialog(PREFERECE_DOWNLOAD_RATE, new String[]{"超清", "高清", "标清", "流畅"}, currentRate);
				break;
			}
		}
	};

	/**
	 * show() runs first, and then the dialog's window content is replaced with the custom layout,
	 * placed at the bottom at full width.
	 */
	public void showDialog(final String key, String[] vaules, int selected) {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();

		final AlertDialog mDialog = dialog;
		Window window = mDialog.getWindow();
		window.setContentView(R.layout.dialog_mycenter);
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		TextView ok = (TextView) window.findViewById(R.id.dialog_ok);
		TextView cancel = (TextView) window.findViewById(R.id.dialog_cancel);
		final WheelView wheelView = (WheelView) window.findViewById(R.id.wheel_view);
		List<String> items = Arrays.asList(vaules);
		wheelView.setItems(items);
		wheelView.setSeletion(selected);

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.cancel();
				// Only OK saves the wheel's index under the given key; cancel closes the dialog
				// without saving.
				editor.putInt(key, wheelView.getSeletedIndex());
				editor.commit();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.cancel();
			}
		});

	}
}
