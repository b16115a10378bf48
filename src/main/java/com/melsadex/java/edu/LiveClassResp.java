/*
 * Holds a paged list of live classes as total plus rows, where each row describes one class: its
 * room, start and end times as strings, speaker, subject and grade codes with display names, and
 * courseware location. Fields typed Object or List<?> accept whatever JSON value arrives without
 * fixing its type.
 */
package com.melsadex.java.edu;

import com.melsadex.java.BaseResponse;

import java.util.List;

public class LiveClassResp extends BaseResponse {

    public int total;
    public List<RowsBean> rows;

    /**
     * A non-static inner class, so every RowsBean instance belongs to an enclosing LiveClassResp.
     */
    public class RowsBean {

        public int id;
        public int roomId;
        public int notificationType;
        public Object vedioId;
        public Object areaId;
        public int schoolId;
        public int subject;
        public int status;
        public String startTime;
        public String endTime;
        public String speakerName;
        public String grade;
        public String topicName;
        public Object courseCover;
        public long channelId;
        public String coursewareDir;
        public Object schoolName;
        public Object isBought;
        public Object is_subscribed;
        public String subjectMC;
        public String gradetMC;
        public String professionalTitleMC;
        public int professionalTitle;
        public String courseDescription;
        public String roomName;
        public int isOffAir;
        public List<?> coursewareUrls;
    }
}
