/*
 * Contract for a lyric view that receives lyric rows, seeks them to a time and reports seeks to a
 * listener.
 */
package com.melsadex.join.homed.mobile.ningxia.widget.MP3player;

import java.util.List;

/**
 * 歌词视图接口
 */
public interface ILrcView {
    void setLrc(List<LrcRow> lrcRows);
    void seekLrcToTime(long time);
    void setListener(LrcViewListener mLrcViewListener);
    public interface LrcViewListener
    {
        public void onLrcSeeked(int newPosition, LrcRow row);
    }
}
