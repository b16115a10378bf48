package com.melsadex.join.homed.mobile.ningxia.set.bean;

/**
 * One row of a settings list: its id (a SetConstants value) and the text shown.
 */
public class SetBean {
    /**
     * id picks the row type in SecretAdapter; ID_IDLE gives a blank gap.
     */
    private int id;
    private String title;

    public SetBean(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
