package cn.melsadex.dlna;

import android.widget.TextView;

import com.melsadex.join.homed.font.Icon;

/**
 * Draws a text view's text (an icon code) with the app's icon font.
 */
public class IconFont {

	/**
	 * The glyph comes from the view's own text; this call sets the font.
	 */
	public static void applyTo(TextView view) {
		Icon.applyTypeface(view);
	}
}
