package com.melsadex.java.vote;

import java.io.Serializable;

/**
 * Vote status of one video; see the sample below.
 */
public class VoteVideoObject extends VoteBaseRepsonse {

    /**
     * data : {"voteStatus":1,"phoneLikeCount":1544,"num":7150}
     * code : 0
     * message : 请求成功
     */

    public VoteInfo data;

    public class VoteInfo implements Serializable {
        /**
         * voteStatus : 1 投票状态（0:不能投票 1:可以投票）
         * phoneLikeCount : 1544  手机点赞数
         * num : 7150  总点赞数
         */
        public long phoneLikeCount;
        /**
         * Total likes, e.g. 7150 of which phoneLikeCount 1544 came from phones.
         */
        public long num;
        public int voteActivityId;
        public int voteStatus;
        public String participantId;
    }
}
