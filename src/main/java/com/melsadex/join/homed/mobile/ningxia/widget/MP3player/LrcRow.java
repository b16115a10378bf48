package com.melsadex.join.homed.mobile.ningxia.widget.MP3player;

/**
 * One timed lyric line: the tag text as written ("01:05.09"), its time in milliseconds and the
 * line text.
 */
public class LrcRow implements Comparable<LrcRow> {

	public String strTime;
	public long time;
	public String content;

	public LrcRow(String strTime, long time, String content) {
		this.strTime = strTime;
		this.time = time;
		this.content = content;
	}

	/**
	 * Orders rows by time only, so rows with equal times compare as equal whatever their text.
	 */
	@Override
	public int compareTo(LrcRow another) {
		// Compares instead of subtracting, so the long difference never has to fit in an int.
		return time < another.time ? -1 : (time == another.time ? 0 : 1);
	}

	@Override
	public String toString() {
		return "[" + strTime + "]" + content;
	}
}
