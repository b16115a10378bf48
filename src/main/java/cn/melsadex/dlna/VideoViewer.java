package cn.melsadex.dlna;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.ArrayList;

/**
 * Plays a PlayEntry's URL. Given a folder's entry list and a position, it plays that entry and
 * pages through the other playable entries (previous/next, and on to the next at the end).
 */
public class VideoViewer extends Activity {

	ArrayList<PlayEntry> entries;
	int position;
	VideoView videoView;
	TextView titleView;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlna_video_viewer);
		videoView = (VideoView) findViewById(R.id.dlna_video);
		titleView = (TextView) findViewById(R.id.dlna_video_title);
		entries = (ArrayList<PlayEntry>) getIntent().getSerializableExtra(PlayEntry.EXTRA_ENTRY_LIST);
		// With a list, the position picks the start entry. Otherwise the single entry becomes a
		// one-item list.
		if (entries != null) {
			position = getIntent().getIntExtra(PlayEntry.EXTRA_POSITION, 0);
		} else {
			entries = new ArrayList<PlayEntry>();
			// Wrapped on its own, a single entry has no neighbours, so step() always returns
			// false.
			entries.add((PlayEntry) getIntent().getSerializableExtra(PlayEntry.EXTRA_ENTRY));
			position = 0;
		}
		MediaController controller = new MediaController(this);
		// MediaController takes the "next" listener first, then "previous".
		controller.setPrevNextListeners(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				step(1);
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				step(-1);
			}
		});
		videoView.setMediaController(controller);
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// When no playable entry follows, the screen closes at the end of playback.
				if (!step(1)) {
					finish();
				}
			}
		});
		play();
	}

	void play() {
		PlayEntry entry = entries.get(position);
		titleView.setText(entry.title);
		videoView.setVideoURI(Uri.parse(entry.url));
		videoView.start();
	}

	/** Moves to the next playable entry in the direction; false when there is none. */
	boolean step(int direction) {
		// Example: in [video, folder, image, video] at 0, step(1) skips the folder (no url) and
		// the image, and plays entry 3.
		for (int i = position + direction; i >= 0 && i < entries.size(); i += direction) {
			PlayEntry entry = entries.get(i);
			// A null MIME type counts as playable; only "image..." types are skipped.
			if (entry.url != null && (entry.mimeType == null || !entry.mimeType.startsWith("image"))) {
				position = i;
				play();
				return true;
			}
		}
		return false;
	}
}
