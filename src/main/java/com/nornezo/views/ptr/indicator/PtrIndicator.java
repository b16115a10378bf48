package com.nornezo.views.ptr.indicator;

/**
 * Pull position of a com.nornezo PtrFrameLayout: the ultra-ptr indicator under this package's name.
 */
public class PtrIndicator extends in.srain.cube.views.ptr.indicator.PtrIndicator {
}
