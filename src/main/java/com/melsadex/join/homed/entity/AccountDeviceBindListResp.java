/*
 * Holds the parsed reply that lists the users bound to an account or device. Gson fills userList
 * from the JSON key "list", and each entry carries a numeric id and two display names.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AccountDeviceBindListResp extends BaseResponse {
    @SerializedName("list")
    public List<BindUserData> userList;

    public static class BindUserData implements Serializable {
        @SerializedName("user_id")
        public long userId;
        @SerializedName("nick_name")
        public String nickName;
        @SerializedName("user_name")
        public String userName;
    }
}
