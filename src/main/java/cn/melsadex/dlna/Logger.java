package cn.melsadex.dlna;

/**
 * The library's debug log under the name the DLNA screens use.
 */
public class Logger extends cn.melsadex.android.Logger {
}
