/*
 * Nests image strings, top participants and posters under data, beside the inherited code and
 * message. All three lists sit inside DataBean.
 */
package com.melsadex.java.vote;

import java.util.List;

public class IndexDataResp extends VoteBaseRepsonse {

    public DataBean data;

    public class DataBean {
        public List<String> indexImages;
        public List<TopParticipantsBean> topParticipants;
        public List<PostersBean> posters;

        public class TopParticipantsBean {

            public int number;
            public String name;
            public int sortId;
            public int videoId;
            public int seriesId;
            public int id;
            public String resLink;
            /**
             * Keeps the JSON key spelling list_image as the field name, where EntryInfo maps that
             * key with SerializedName.
             */
            public String list_image;
            public String customTextA;
            public String customTextB;
            public int likeCount;
            /**
             * List<?> accepts any JSON array element type here, where EntryInfo types contentImage
             * as Object.
             */
            public List<?> contentImage;
        }

        public class PostersBean {

            public int id;
            public String name;
            public String position;
            public String url;
            public String uniqueName;
        }
    }
}
