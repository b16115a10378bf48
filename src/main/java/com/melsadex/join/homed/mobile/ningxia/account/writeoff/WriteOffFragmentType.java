/*
 * Integer codes for the write-off steps, passed to switchFragment to choose the fragment.
 */
package com.melsadex.join.homed.mobile.ningxia.account.writeoff;

public class WriteOffFragmentType {
    public static final int CONFIRM = 1;//风险提示
    public static final int REASON = 2;//意向调查
    public static final int VERIFY = 3;//验证
    public static final int SUCCESS = 4;//注销成功
    public static final int FAIL = 5;//注销失败
}
