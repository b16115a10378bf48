/*
 * Holds a page of messages with total and unread counts. Each message has an id, type, title,
 * content, integer time and read status; other shapes describe consumption messages and their
 * posters.
 */
package com.melsadex.join.homed.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class MessageListResp extends BaseResponse {

    public int total;
    /**
     * Stored as delivered and not derived from the list entries' status values.
     */
    public int unread;
    public List<MessageItem> list;

    public class MessageItem implements Serializable {
        public String messageid;
        public int typeid;
        public String title;
        public String content;
        public int time;
        public int status;//1未读/2已读
    }

    public class ConsumptionMsgItem {
        public String content;
        public List<PosterInfo> poster_info;
        public HashMap<String, String> value;
    }

    public class PosterInfo {
        public String poster;
        public int platform;//仅当msgType为0（移动）1（联通）
        public String templateid;
    }

    public class CustomMsgItem {
    }
}
