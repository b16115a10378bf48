package com.melsadex.join.homed.mobile.ningxia;

/** Build flags (hand-written: the Maven build generates no BuildConfig). */
public final class BuildConfig {
	public static final boolean DEBUG = true;
}
