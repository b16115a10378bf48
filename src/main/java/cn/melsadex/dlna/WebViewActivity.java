package cn.melsadex.dlna;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import java.util.ArrayList;

/**
 * Shows a PlayEntry's URL (an image) in a web view; given a folder's entry list, the entry at the position.
 */
public class WebViewActivity extends Activity {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlna_web_view);
		ArrayList<PlayEntry> entries = (ArrayList<PlayEntry>) getIntent().getSerializableExtra(PlayEntry.EXTRA_ENTRY_LIST);
		// With a list, the position must lie within it. Otherwise the single EXTRA_ENTRY is shown.
		PlayEntry entry = entries != null ? entries.get(getIntent().getIntExtra(PlayEntry.EXTRA_POSITION, 0))
				: (PlayEntry) getIntent().getSerializableExtra(PlayEntry.EXTRA_ENTRY);
		setTitle(entry.title);
		((WebView) findViewById(R.id.dlna_web)).loadUrl(entry.url);
	}
}
