package com.melsadex.join.homed.entity;

import java.util.List;

//{
// code	int		存在
// message	string		存在
// total	int		存在
// list	object[]		存在
//}
public class MessageTypeResp extends BaseResponse {

    /**
     * Each TypeItem carries its own unread count. poster_list is a raw string here, not a
     * PosterList.
     */
    public int total;
    public List<TypeItem> list;

    public class TypeItem {
        public int type;
        public String typename;
        public int time;
        public String iconUrl;
        public String title;
        public String poster_list;
        public String content;
        public int unread;
        public int format;
    }
}
