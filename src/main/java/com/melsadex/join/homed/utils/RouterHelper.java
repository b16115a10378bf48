/*
 * Static helpers that open app pages by one of two means: ARouter route paths, some with a
 * NavigationCallback that falls back to another page when the route is not registered, or
 * activities loaded by class name at runtime, so these modules need not be compile-time
 * dependencies. The reflection helpers print and swallow any exception; the void ones then do
 * nothing and the Intent-returning ones give null, so callers must check the result. No state is
 * kept between calls.
 */
package com.melsadex.join.homed.utils;

import android.content.Context;
import android.content.Intent;

import cn.melsadex.android.util.LogUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.melsadex.join.homed.application.BaseApplication;

public final class RouterHelper {
    /**
     * Tries the login route first; only when ARouter reports no matching route (onLost) does it
     * fall back to the application's own toLoginActivity with the same context. The other
     * callbacks do nothing.
     */
    public static void toLogin(Context context) {
        ARouter.getInstance().build("/activity/login").navigation(context, new NavigationCallback() {
            @Override
            public void onFound(Postcard postcard) {

            }

            @Override
            public void onLost(Postcard postcard) {
                BaseApplication.sApp.toLoginActivity(context);
            }

            @Override
            public void onArrival(Postcard postcard) {

            }

            @Override
            public void onInterrupt(Postcard postcard) {

            }
        });
    }

    public static void toNewsPage(String newsId) {
        // No fallback is set up; a missing route is left to ARouter's default handling.
        ARouter.getInstance().build("/activity/news/detail").withString("news_id", newsId).navigation();
    }

    /**
     * The argument is passed to the subject page under the key id.
     */
    public static void toSubjectPage(String newsId) {
        ARouter.getInstance().build("/activity/subject").withString("id", newsId).navigation();
    }

    /**
     * 跳转到节目列表页
     * 优先跳转到 /activity/programList
     * 如果找不到，跳转到 /activity/program
     *
     * @param label 一级节目类型
     */
    public static void toProgramListPage(int label) {
        // Navigates with the application object as context. If /activity/programList is not
        // registered, it opens /activity/program with the same label and a fixed type of 2.
        ARouter.getInstance().build("/activity/programList").withInt("extra_first_level_id", label).navigation(BaseApplication.sApp, new NavigationCallback() {
            @Override
            public void onFound(Postcard postcard) {
                LogUtils.d("/activity/programList onFound");
            }

            @Override
            public void onLost(Postcard postcard) {
                LogUtils.d("/activity/programList onLost");
                ARouter.getInstance().build("/activity/program").withInt("label", label).withInt("type", 2).navigation();
            }

            @Override
            public void onArrival(Postcard postcard) {

            }

            @Override
            public void onInterrupt(Postcard postcard) {

            }
        });
    }

    /**
     * 跳转到节目列表页
     *
     * @param label     一级节目类型
     * @param subLabel  次级节目类型
     * @param showStyle 展示样式
     */
    public static void toProgramListPage(int label, int subLabel, int showStyle) {
        // The fallback in onLost passes only label and type 2, so subLabel and showStyle are
        // dropped when /activity/programList is missing.
        ARouter.getInstance().build("/activity/programList")
                .withInt("extra_first_level_id", label)
                .withInt("extra_second_level_id", subLabel)
                .withInt("extra_show_style", showStyle)
                .navigation(BaseApplication.sApp, new NavigationCallback() {
                    @Override
                    public void onFound(Postcard postcard) {
                        LogUtils.d("/activity/programList onFound");
                    }

                    @Override
                    public void onLost(Postcard postcard) {
                        LogUtils.d("/activity/programList onLost");
                        ARouter.getInstance().build("/activity/program").withInt("label", label).withInt("type", 2).navigation();
                    }

                    @Override
                    public void onArrival(Postcard postcard) {

                    }

                    @Override
                    public void onInterrupt(Postcard postcard) {

                    }
                });
    }

    /**
     * Starts the dispatch activity with an action code: 1 prepare, 2 center and 4 list here, and 3
     * in getOpenBoProgramIntent. setPackage limits the intent to this app. Any exception, from a
     * missing class or from startActivity, is printed and ignored.
     */
    private static void openBoDispatchActivity(Context context, int action_type) {
        try {
            Class cls = Class.forName("com.melsadex.join.mobile.live.BoDispatchActivity");
            Intent mIntent = new Intent(context, cls);
            mIntent.putExtra("EXTRA_ACTION_TYPE", action_type);
            mIntent.setPackage(context.getPackageName());
            context.startActivity(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void gotoBoCenterPage(Context context) {
        openBoDispatchActivity(context, 2);
    }

    public static void gotoBoPreparePage(Context context) {
        openBoDispatchActivity(context, 1);
    }

    public static void gotoBoListPage(Context context) {
        openBoDispatchActivity(context, 4);
    }

    /**
     * Builds, but does not start, the action-3 intent carrying anchor, room and status; returns
     * null if the class cannot be loaded.
     */
    public static Intent getOpenBoProgramIntent(Context context, String anchorId, String roomId, int roomStatus) {
        try {
            Class cls = Class.forName("com.melsadex.join.mobile.live.BoDispatchActivity");
            Intent mIntent = new Intent(context, cls);
            mIntent.putExtra("EXTRA_ACTION_TYPE", 3);
            mIntent.putExtra("EXTRA_ANCHOR_ID", anchorId);
            mIntent.putExtra("EXTRA_ROOM_ID", roomId);
            mIntent.putExtra("EXTRA_ROOM_STATUS", roomStatus);

            mIntent.setPackage(context.getPackageName());

            return mIntent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Opens the wrapper activity directly without any action code, limited to this app's package.
     */
    public static void gotoBoHomePage(Context context) {
        try {
            Class cls = Class.forName("com.melsadex.join.mobile.live.BoListWrapperActivity");
            Intent mIntent = new Intent(context, cls);
            mIntent.setPackage(context.getPackageName());
            context.startActivity(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The music id is sent under musicid. Unlike the other intents built here, no package is set,
     * and null is returned on failure.
     */
    public static Intent getOpenMusicPlayerActivityIntent(Context context, String musicId) {
        try {
            final Class cls = Class.forName("com.melsadex.mobile.music.ui.MusicPlayerActivity");
            final Intent intent = new Intent(context, cls);
            intent.putExtra("musicid", musicId);
            return intent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns whatever boolean Utils.invokeActivityByClassName reports for this class name.
     */
    public static boolean openWisdomFamily(Context context) {
        return Utils.invokeActivityByClassName(context, "com.melsadex.join.homed.mobile.wisdom.activity.WisdomFamily");
    }

    /**
     * Uses the same class and EXTRA_STAR_ID key as type 13 in ProgramTypeBaseDispatch, but returns
     * the intent for the caller to start, or null if the class is missing.
     */
    public static Intent getOpenStarDetailPageIntentByStarId(Context context, String starId) {
        try {
            Class cls = Class.forName("cn.melsadex.business.common.encyclopedia.StarDetailActivity");
            Intent mIntent = new Intent(context, cls);
            mIntent.putExtra("EXTRA_STAR_ID", starId);
            return mIntent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean openMyFollowStarActivity(Context context) {
        return Utils.invokeActivityByClassName(context, "cn.melsadex.business.common.encyclopedia.MyFollowStarActivity");
    }


    /**
     * The boolean from Utils.invokeActivityByClassName is discarded here and in each meeting
     * helper below.
     */
    public static void openSummaryLogActivity(Context context) {
        Utils.invokeActivityByClassName(context, "cn.melsadex.business.common.annualsummary.SummaryLogActivity");
    }

    /**
     * The five meeting helpers differ only in the activity class name they pass.
     */
    public static void openSponsorMeetingActivity(Context context) {
        Utils.invokeActivityByClassName(context, "com.melsadex.join.mobile.vedioconference.ui.activity.SponsorMeetingActivity");
    }

    public static void openAttendingMeetingActivity(Context context) {
        Utils.invokeActivityByClassName(context, "com.melsadex.join.mobile.vedioconference.ui.activity.AttendingMeetingActivity");
    }

    public static void openHistoryMeetingActivity(Context context) {
        Utils.invokeActivityByClassName(context, "com.melsadex.join.mobile.vedioconference.ui.activity.HistoryMeetingActivity");
    }

    public static void openSharedMeetingActivity(Context context) {
        Utils.invokeActivityByClassName(context, "com.melsadex.join.mobile.vedioconference.ui.activity.SharedMeetingActivity");
    }

    public static void openJoinMeetingActivity(Context context) {
        Utils.invokeActivityByClassName(context, "com.melsadex.join.mobile.vedioconference.ui.activity.JoinMeetingActivity");
    }
}
