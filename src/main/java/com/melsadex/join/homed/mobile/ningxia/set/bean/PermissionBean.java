package com.melsadex.join.homed.mobile.ningxia.set.bean;

/**
 * One permission row: title and content are shown in the list, permission is the Android
 * permission checked (or, for the agreement history, the asset name); permissionName and
 * permissionContent are the detail screen's title and explanation.
 */
public class PermissionBean {
    private int id;
    private String title;
    private String content;
    private String permission;
    private String permissionName;
    private String permissionContent;

    /**
     * The detail screen's name and content are set afterwards through the chained setters and stay
     * null until then.
     */
    public PermissionBean(int id, String title, String content, String permission) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.permission = permission;
    }

    /**
     * Returns this so a row is built in one expression: new
     * PermissionBean(...).permissionName(...).permissionContent(...).
     */
    public PermissionBean permissionName(String permissionName) {
        this.permissionName = permissionName;
        return this;
    }

    public PermissionBean permissionContent(String permissionContent) {
        this.permissionContent = permissionContent;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPermission() {
        return permission;
    }

    public String getPermissionName() {
        return permissionName;
    }

    public String getPermissionContent() {
        return permissionContent;
    }
}
