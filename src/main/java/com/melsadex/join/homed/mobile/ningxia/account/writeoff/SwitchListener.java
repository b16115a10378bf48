/*
 * Callback that a write-off step uses to ask its host to show another step.
 */
package com.melsadex.join.homed.mobile.ningxia.account.writeoff;

public interface SwitchListener {

    /**
     * fragmentType is one of the WriteOffFragmentType codes.
     */
    public void switchFragment(int fragmentType);

}
