package com.melsadex.join.homed.mobile.ningxia.font;

/**
 * The app's icon font, the same font and loading as com.melsadex.join.homed.font.Icon.
 */
public class Icon extends com.melsadex.join.homed.font.Icon {
}
