package com.melsadex.join.homed.mobile.ningxia.account.writeoff;

/**
 * One row of the write-off and complaint lists: a heading and its text (may be empty).
 */
public class WriteOffBean {
    /**
     * Both fields are set only by the constructor.
     */
    private String column;
    private String desc;

    public WriteOffBean(String column, String desc) {
        this.column = column;
        this.desc = desc;
    }

    public String getColumn() {
        return column;
    }

    public String getDesc() {
        return desc;
    }
}
