package com.nornezo.views.ptr;

import android.view.View;

/**
 * PtrHandler that lets a pull start only when the content is scrolled to its top.
 */
public abstract class PtrDefaultHandler implements PtrHandler {

    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        // This frame can be passed to ultra-ptr's static check because it extends the library's
        // frame.
        return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Subclasses then only have to supply onRefreshBegin.
        return checkContentCanBePulledDown(frame, content, header);
    }
}
