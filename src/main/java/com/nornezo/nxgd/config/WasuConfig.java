/*
 * Action name strings for launching screens by intent; WasuChoiceActivity opens the column screen
 * with WasuColumn.
 */
package com.nornezo.nxgd.config;

public class WasuConfig {

    public static final String WasuColumn = "WasuColumnActivity";               //栏目页面
    public static final String WasuChoice = "WasuChoiceActivity";               //频道精选页面
    public static final String WasuPlayer = "WasuPlayerActivity";               //定制播放界面

}
