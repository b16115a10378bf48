package com.melsadex.join.homed.mobile.ningxia.widget.MP3player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses LRC text: each line starts with one or more "[mm:ss.xx]" tags followed by its text, one
 * row per tag. Lines without a time tag ([ti:...], plain text) are skipped. Rows come back sorted
 * by time.
 */
public class DefaultLrcBuilder implements ILrcBuilder {

	/**
	 * Minutes and seconds may have any number of digits and the fraction is optional, so [01:02],
	 * [01:02.5] and [01:02:50] all match.
	 */
	private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");

	@Override
	public List<LrcRow> getLrcRows(String rawLrc) {
		List<LrcRow> rows = new ArrayList<LrcRow>();
		if (rawLrc == null || rawLrc.length() == 0) {
			return rows;
		}
		String[] lines = rawLrc.split("\r\n|\n|\r");
		for (String line : lines) {
			List<String> tags = new ArrayList<String>();
			List<Long> times = new ArrayList<Long>();
			int end = 0;
			Matcher m = TIME_TAG.matcher(line);
			// the tags stand one after another at the start of the line
			while (m.find() && m.start() == end) {
				// A digit run too long for a long throws NumberFormatException out of this method.
				long min = Long.parseLong(m.group(1));
				long sec = Long.parseLong(m.group(2));
				long ms = 0;
				String frac = m.group(3);
				if (frac != null) {
					// ".5" is 500 ms, ".09" is 90 ms, ".123" is 123 ms
					ms = Long.parseLong(frac);
					for (int i = frac.length(); i < 3; i++) {
						ms *= 10;
					}
					for (int i = frac.length(); i > 3; i--) {
						ms /= 10;
					}
				}
				// The tag is kept without brackets, e.g. "01:02.50".
				tags.add(line.substring(m.start() + 1, m.end() - 1));
				// [01:02.50] gives 60000 + 2000 + 500 = 62500 ms; seconds of 60 or more are not
				// rejected.
				times.add(min * 60000 + sec * 1000 + ms);
				end = m.end();
			}
			if (tags.isEmpty()) {
				continue;
			}
			String content = line.substring(end).trim();
			for (int i = 0; i < tags.size(); i++) {
				// A line with several tags gives one row per tag, all with the same text.
				rows.add(new LrcRow(tags.get(i), times.get(i), content));
			}
		}
		// Rows from lines with several tags arrive out of order, so the list is sorted in LrcRow's
		// natural order.
		Collections.sort(rows);
		return rows;
	}
}
