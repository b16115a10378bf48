/*
 * Read-only view of a recommended column: private fields exposed through getters. Nothing in this
 * class assigns them, so they stay null or 0 unless set from outside.
 */
package com.nornezo.nxgd.beans;

public class ChannelRecommendedBean extends BaseBean {
    /**
     * column_id has no getter and is visible only through toString.
     */
    private int column_id;
    private String column_cid;
    private String column_name;
    private String column_type;
    private String column_url;
    private String column_pic;
    private String column_abstract;

    public String getColumnCid() {
        return column_cid;
    }

    public String getColumnName() {
        return column_name;
    }

    public String getColumnType() {
        return column_type;
    }

    public String getColumnUrl() {
        return column_url;
    }

    public String getColumnPic() {
        return column_pic;
    }

    public String getColumnAbstract() {
        return column_abstract;
    }

    /**
     * Prints all seven fields, including column_id.
     */
    @Override
    public String toString() {
        return "ChannelRecommendedBean{" +
                "column_id=" + column_id +
                ", column_cid='" + column_cid + '\'' +
                ", column_name='" + column_name + '\'' +
                ", column_type='" + column_type + '\'' +
                ", column_url='" + column_url + '\'' +
                ", column_pic='" + column_pic + '\'' +
                ", column_abstract='" + column_abstract + '\'' +
                '}';
    }
}
