/*
 * Holds a list of hot keywords and a total count; each entry pairs a keyword with a matching word
 * and index.
 */
package com.melsadex.join.homed.entity;

import java.util.List;

public class HotKeywordResponse extends BaseResponse {
    public List<HotKeyword> list;
    public int total;

    public class HotKeyword {
        public String hot_keyword;
        public String matching_word;
        public String matching_idx;
    }
}
