/*
 * Holds a list of media types, each with a name and with parent and original ids read from the
 * JSON keys "parentid" and "originalid".
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MediaTypeResp extends BaseResponse {

    public List<MediaTypeItem> list;

    public class MediaTypeItem implements Serializable {
        @SerializedName("parentid")
        public String parentId;
        @SerializedName("originalid")
        public String originalId;
        public String name;
    }

}
