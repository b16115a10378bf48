package com.melsadex.join.homed.mobile.ningxia.widget.MP3player;

import java.util.List;

/**
 * 歌词构造器接口
 */
public interface ILrcBuilder {
    /**
     * 根据歌词文本构造LrcRow列表
     */
    List<LrcRow> getLrcRows(String rawLrc);
}
