/*
 * Holds the integer ids that the settings screens attach to list entries and switch on when an
 * entry is tapped, grouped by screen as 100–102, 110–112 and 120–121.
 */
package com.melsadex.join.homed.mobile.ningxia.set;

public class SetConstants {
    //设置-隐私
    public final static int ID_IDLE = 100;                //空闲，用于分割
    public final static int ID_SYSTEMPERMISSION = 101;    //系统权限
    public final static int ID_SECRETPRIVACY = 102;       //隐私政策

    //设置-隐私-权限
    public final static int ID_PERMISSION_PHOTO = 110;
    public final static int ID_PERMISSION_LOCATION = 111;
    public final static int ID_PERMISSION_CAMERA = 112;

    //设置-法律文件
    public final static int ID_PRIVACY_HISTORY = 120;       //历史隐私政策
    public final static int ID_PRIVACY_DETAIL = 121;
}
