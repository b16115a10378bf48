/*
 * Checks a remote endpoint for a newer build, decides whether the installed version must or may
 * update, shows a matching prompt, and downloads and installs the APK through the system
 * DownloadManager. initConfig sets the host; checkUpdate first finishes any earlier download, then
 * registers the completion receiver, fetches and parses the version JSON, and reports through
 * UpdateResultListenner and optionally a dialog. downloadApk enqueues the file and saves its id in
 * the "AppUpdate" preferences under PROP_DOWNLOAD_ID. The receiver or a later checkUpdate passes
 * that id to checkDownloadStatus, which calls install, and install resets the id to -1. Static
 * state shared by all callers is UPDATE_HOST, ThemeColor and the updateDialogAlreadyShow guard, so
 * the class acts as one process-wide updater.
 */
package com.melsadex.join.homed.update;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.cache.JSONApiHelper.CallbackType;
import cn.melsadex.android.net.cache.JSONApiHelper.StringResponseListener;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.entity.UpdateInfo;
import com.melsadex.join.homed.helper.NetWorkUtils;
import com.melsadex.join.homed.lib.R;
import com.melsadex.join.homed.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Holds only static members and keeps all its state in static fields and two SharedPreferences
 * files.
 */
public class UpdateHelper {

    public static final String PROP_VER_MAJOR = "app.version.major";
    public static final String PROP_VER_MINOR = "app.version.minor";
    public static final String PROP_VER_CODE = "app.version.code";
    /**
     * Key in the "AppUpdate" preferences that holds the id of the current DownloadManager
     * download; -1 means no download is tracked.
     */
    public static final String PROP_DOWNLOAD_ID = "download_id";
    public static final String TAG = "UpdateHelper";
    /**
     * Preferences file that records the version code the user last declined and whether to prompt
     * again for it.
     */
    private static final String SP_KEY_APP_INFO = "homed_app_info";
    private static final String APP_VERSION_CODE = "version_code";
    private static final String APP_VERSION_REMIND = "remind";
    /**
     * Used only by the deprecated DownloadApk, which appends it to UPDATE_HOST to form the
     * download URL.
     */
    public static String DOWNLOAD_APP_FILE = "HomedMobile.apk";
    /**
     * Prefix for every endpoint URL; names are appended with no separator, so the value must end
     * with one.
     */
    public static String UPDATE_HOST = "";
    /**
     * Evaluated once when the class loads, so it keeps the initial empty host and does not follow
     * later initConfig calls; checkForUpdate builds its own URL instead.
     */
    public static String URL_META = UPDATE_HOST + "version.properties";
    /**
     * -1 keeps the layout's own colours; any other value tints the dialog's "find" text and
     * divider line.
     */
    public static int ThemeColor = -1;
    /**
     * Shared by both dialogs so only one prompt is visible at a time; it is set after show() and
     * cleared by the dismiss listeners and button handlers.
     */
    private static boolean updateDialogAlreadyShow = false;
    /**
     * One static instance, so registerDownloadReceiver and unregisterDownloadReceiver always refer
     * to the same object.
     */
    private static BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "UpdateHelper,downloadCompleteReceiver start");
            //判断广播是否是本次的下载
            SharedPreferences sp = context.getSharedPreferences("AppUpdate",
                    Context.MODE_PRIVATE);
            long id = sp.getLong(PROP_DOWNLOAD_ID, -1);
            // Completion broadcasts for other downloads are ignored; a missing extra defaults to
            // 0, which never equals the -1 stored when no download is tracked.
            if (id != intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0)) return;
            //再判断一下是否真正下载完成
            checkDownloadStatus(context, sp.getLong(PROP_DOWNLOAD_ID, -1));
        }
    };

    /**
     * The context argument is not used; resetting the guard lets a prompt appear again even if the
     * flag was left set earlier.
     */
    public static void initConfig(Context ctx, String updateUrl) {
        UPDATE_HOST = updateUrl;
        updateDialogAlreadyShow = false;
    }

    /**
     * storeName selects which app_store entry to compare against; showNotify controls the dialog,
     * while the listener is told the result either way.
     */
    public static void checkUpdate(Context ctx, boolean showNotify,
                                   String storeName, UpdateResultListenner listener) {
        SharedPreferences sp = ctx.getSharedPreferences("AppUpdate",
                Context.MODE_PRIVATE);
        // If an earlier download already succeeded, the installer is launched and no network check
        // is made.
        if (checkDownloadStatus(ctx, sp.getLong(PROP_DOWNLOAD_ID, -1))) {
            // apk已经下载完成，安装apk，直接退出
            return;
        }
        // Registered before the request so a download enqueued from the resulting dialog triggers
        // install when it completes.
        registerDownloadReceiver(ctx);

        CallbackType cbType = CallbackType.NoCache;

        JSONApiHelper.callJSONAPI(
                ctx,
                cbType,
                UPDATE_HOST + "android_version",
                null,
                new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(final String content) {
                        // Null or empty content counts as no update.
                        if (TextUtils.isEmpty(content)) {
                            if (listener != null)
                                listener.onResult(false);
                            return;
                        }

                        Gson gson = new GsonBuilder().create();
                        UpdateInfo response = gson.fromJson(content, UpdateInfo.class);
                        //返回强制更新标识，当前应用最小版本号
                        UpdateInfo.minVersion min = response.getMin_version();
                        //返回更新内容
                        List<String> update_content = response.getUpdate_content();
                        // Without a min_version block the check reports no update, even if a store
                        // entry is newer.
                        if (min != null) {
                            //获取服务端包含的所有商店版本信息
                            List<UpdateInfo.storeVersion> storeVersiontList = response.getApp_store();
                            if (storeVersiontList != null && storeVersiontList.size() > 0) {
                                //获取与用户手机应用商店匹配的版本对象
                                UpdateInfo.storeVersion targetStoreVersion = null;
                                // The loop does not break, so if several entries share the store
                                // name the last one wins.
                                for (UpdateInfo.storeVersion storeVersion : storeVersiontList) {
                                    if (storeVersion.getStore_name().equals(storeName)) {
                                        targetStoreVersion = storeVersion;
                                    }
                                }

                                if (targetStoreVersion == null) {
                                    if (listener != null)
                                        listener.onResult(false);
                                    return;
                                }

                                PackageInfo info;
                                try {
                                    // 获取当前应用信息
                                    info = ctx.getPackageManager().getPackageInfo(
                                            ctx.getPackageName(), 0);
                                    // Forced path. Example: min 20, installed 18, store 25 gives a
                                    // mandatory dialog, onResult(true) and then showUpdate; with
                                    // store 19 the result is false, since the store build cannot
                                    // reach the minimum.
                                    if (min.getVersion_code() > info.versionCode) {
                                        Log.d(TAG, "支持的最低版本号大于当前App版本号，需要强制更新");
                                        if (targetStoreVersion.getVersion_code()
                                                < min.getVersion_code())//最新版本号小于最低版本号
                                        {
                                            if (listener != null)
                                                listener.onResult(false);
                                            return;
                                        }
                                        if (showNotify) {
                                            showUpdateDialog(true,ctx, targetStoreVersion, update_content);
                                        }
                                        if (listener != null) {
                                            listener.onResult(true);
                                            listener.showUpdate(targetStoreVersion);
                                        }
                                    } else {
                                        // Optional path, reached when the installed code already
                                        // meets the minimum. Example: installed 18 and store 19
                                        // give an optional prompt, while store 18 gives
                                        // onResult(false).
                                        if (targetStoreVersion.getVersion_code() > info.versionCode) {
                                            Log.d(TAG, "最新版本号大于当前App版本号");
                                            if (showNotify) {
                                                showUpdateDialog(false,ctx, targetStoreVersion, update_content);
                                            }
                                            if (listener != null) {
                                                listener.onResult(true);
                                                listener.showUpdate(targetStoreVersion);
                                            }
                                        } else {
                                            Log.d(TAG, "没有发现新版本");
                                            if (listener != null) {
                                                listener.onResult(false);
                                            }
                                        }
                                    }
                                } catch (NameNotFoundException e) {
                                    // If the own package cannot be found, the check ends with no
                                    // update.
                                    if (listener != null)
                                        listener.onResult(false);
                                    e.printStackTrace();
                                }
                            } else {
                                if (listener != null)
                                    listener.onResult(false);
                            }
                        } else {
                            if (listener != null)
                                listener.onResult(false);
                        }
                    }
                });
    }

    /**
     * must is true only on the forced path of checkUpdate.
     */
    private static void showUpdateDialog(boolean must, Context ctx,
                                         UpdateInfo.storeVersion targetStoreVersion, List<String> update_content) {
        Log.d(TAG, "---showUpdateDialog");
        if (must) {
            showMustUpdateDialog(ctx, targetStoreVersion, update_content);
        } else {
            showSelectUpdateDialog(ctx, targetStoreVersion, update_content);
        }

    }

    /**
     * Mandatory prompt: it cannot be cancelled with back, and it offers only download or exit,
     * with no "don't remind" option.
     */
    private static void showMustUpdateDialog(final Context ctx,
                                             final UpdateInfo.storeVersion targetStoreVersion, List<String> update_content) {
        Log.d(TAG, "updateDialogAlreadyShow:" + updateDialogAlreadyShow);
        if (updateDialogAlreadyShow) {
            Log.d(TAG, "showMustUpdateDialog 更新提示窗已经弹出，不用重复弹出");
            return;
        }
        // The dismiss listener clears the guard however the dialog closes.
        final AlertDialog dialog = new AlertDialog.Builder(ctx).create();
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.d(TAG, "showMustUpdateDialog onDismiss");
                updateDialogAlreadyShow = false;
            }
        });
        dialog.show();
        updateDialogAlreadyShow = true;
        //注意：必须在dialog.show();后添加布局
        Window window = dialog.getWindow();
        // On a null window the dialog stays shown without this layout, and the guard stays set
        // until it is dismissed.
        if (window == null) {
            Log.e(TAG, "showMustUpdateDialog getWindow is empty");
            return;
        }
        // Both prompts use the same layout; this one hides the not-remind row below.
        window.setContentView(R.layout.dialog_update_1);
        window.setGravity(0x11);
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        TextView updateVersion = (TextView) window.findViewById(R.id.updateversion);
        TextView updateContentTitle = (TextView) window.findViewById(R.id.updatecontenttitle);
        TextView updateContent = (TextView) window.findViewById(R.id.updatecontent);
        TextView btnOk = (TextView) window.findViewById(R.id.update_ok);
        TextView btnCancel = (TextView) window.findViewById(R.id.update_cancel);
        final TextView find = (TextView) window.findViewById(R.id.find);
        View line = window.findViewById(R.id.line);
        // Any failure while applying the theme colour is logged, and the default colours remain.
        if (ThemeColor != -1) {
            try {
                find.setTextColor(ThemeColor);
                line.setBackgroundColor(ThemeColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        LinearLayout not_remind_latout = (LinearLayout) window.findViewById(R.id.not_remind_latout);
        updateContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        String title = ctx.getResources().getString(R.string.version_title);
        // The version_title format receives the application label and "major.minor" of the store
        // entry.
        String ok_title = String.format(title, getApplicationName(ctx), targetStoreVersion.getMajor_version() + "." + targetStoreVersion.getMinor_version());
        updateVersion.setText(ok_title);

        if (update_content == null) {
            update_content = new ArrayList<String>();
        }
        if (update_content.size() == 0) {
            updateContentTitle.setVisibility(View.GONE);
            updateContent.setVisibility(View.GONE);
        } else {
            // Items are numbered and joined with newlines. Example: ["a","b"] becomes
            // "1、a;\n2、b;".
            String content = "";
            for (int i = 0; i < update_content.size(); i++) {
                if (i == 0) {
                    content += (i + 1) + "、" + update_content.get(i) + ";";
                } else {
                    content += "\n" + (i + 1) + "、" + update_content.get(i) + ";";
                }
            }
            updateContent.setText(content);
        }
        btnCancel.setText(R.string.exit_app);
        // A forced update cannot be postponed, so the not-remind row is hidden.
        not_remind_latout.setVisibility(View.GONE);
        btnOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The download starts before the dialog closes; progress is tracked only through
                // the saved download id.
                downloadApk(ctx, targetStoreVersion.getUrl());
                dialog.dismiss();
                updateDialogAlreadyShow = false;
            }
        });
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                updateDialogAlreadyShow = false;
                dialog.dismiss();
                // Declining a mandatory update ends the whole process.
                System.exit(0);
            }
        });
    }

    /**
     * Optional prompt that honours the user's earlier choice and records the next one on cancel.
     */
    private static void showSelectUpdateDialog(final Context ctx,
                                               final UpdateInfo.storeVersion targetStoreVersion, List<String> update_content) {
        final SharedPreferences sp = ctx.getSharedPreferences(SP_KEY_APP_INFO,
                Context.MODE_PRIVATE);
        final Editor editor = sp.edit();
        long version_code = 0;
        boolean remind = true;
        try {
            // With no stored code the installed versionCode is used; if reading fails, the
            // defaults 0 and true remain, which let the prompt show.
            version_code = sp.getLong(APP_VERSION_CODE, ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode);
            remind = sp.getBoolean(APP_VERSION_REMIND, true);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }
        // Together these return when the stored code is above the target, or equal to it with
        // remind false. Example: stored 10, target 10, remind false is skipped; stored 9, target
        // 10 shows.
        if (version_code == targetStoreVersion.getVersion_code() && !remind) {
            Log.d(TAG, "已记录版本" + version_code + "不再提示更新");
            return;
        } else if (version_code >= targetStoreVersion.getVersion_code() && !(version_code == targetStoreVersion.getVersion_code() && remind)) {
            Log.d(TAG, "版本更新其他情况");
            return;
        }

        // Checked after the preference test, so a suppressed version never touches the guard.
        if (updateDialogAlreadyShow) {
            Log.d(TAG, "showSelectUpdateDialog 更新提示窗已经弹出，不用重复弹出");
            return;
        }

        final AlertDialog dialog = new AlertDialog.Builder(ctx).create();
        // Only outside touches are blocked; back still cancels, which runs onDismiss but records
        // no preference.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.d(TAG, "showSelectUpdateDialog onDismiss");
                updateDialogAlreadyShow = false;
            }
        });
        dialog.show();
        updateDialogAlreadyShow = true;
        //注意：必须在dialog.show();后添加布局
        Window window = dialog.getWindow();
        if (window == null) {
            Log.e(TAG, "showSelectUpdateDialog getWindow is empty");
            return;
        }
        window.setContentView(R.layout.dialog_update_1);
        window.setGravity(0x11);
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        TextView updateVersion = (TextView) window.findViewById(R.id.updateversion);
        TextView updateContentTitle = (TextView) window.findViewById(R.id.updatecontenttitle);
        TextView updateContent = (TextView) window.findViewById(R.id.updatecontent);

        TextView find = (TextView) window.findViewById(R.id.find);
        View line = window.findViewById(R.id.line);
        if (ThemeColor != -1) {
            try {
                find.setTextColor(ThemeColor);
                line.setBackgroundColor(ThemeColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        final CheckBox checkbox_not_remind = (CheckBox) window.findViewById(R.id.not_remind);
        TextView btnOk = (TextView) window.findViewById(R.id.update_ok);
        TextView btnCancel = (TextView) window.findViewById(R.id.update_cancel);
        LinearLayout not_remind_layout = (LinearLayout) window.findViewById(R.id.not_remind_latout);
        // The tag mirrors the checkbox: "0" unchecked, "1" checked. Tapping the row flips both
        // together.
        not_remind_layout.setTag("0");
        not_remind_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("0".equals(v.getTag())) {
                    checkbox_not_remind.setChecked(true);
                    v.setTag("1");
                } else {
                    checkbox_not_remind.setChecked(false);
                    v.setTag("0");
                }
            }
        });

        updateContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        String title = ctx.getResources().getString(R.string.version_title);
        String ok_title = String.format(title, getApplicationName(ctx), targetStoreVersion.getMajor_version() + "." + targetStoreVersion.getMinor_version());
        updateVersion.setText(ok_title);

        if (update_content == null) {
            update_content = new ArrayList<String>();
        }
        if (update_content.size() == 0) {
            updateContentTitle.setVisibility(View.GONE);
            updateContent.setVisibility(View.GONE);
        } else {
            String content = "";
            for (int i = 0; i < update_content.size(); i++) {
                if (i == 0) {
                    content += (i + 1) + "、" + update_content.get(i) + ";";
                } else {
                    content += "\n" + (i + 1) + "、" + update_content.get(i) + ";";
                }
            }
            updateContent.setText(content);
        }
        // The guard is cleared before the download starts; dismiss then clears it again through
        // the listener.
        btnOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                updateDialogAlreadyShow = false;
                downloadApk(ctx, targetStoreVersion.getUrl());
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both branches store the target code and differ only in the remind flag. With
                // remind false that same code is never offered again, while a higher code is still
                // offered.
                updateDialogAlreadyShow = false;
                if (checkbox_not_remind.isChecked()) {
                    //记录下个版本不提示对话框
                    editor.putLong(APP_VERSION_CODE, targetStoreVersion.getVersion_code());
                    editor.putBoolean(APP_VERSION_REMIND, false);
                    editor.commit();
                } else {
                    //记录下个版本提示对话框
                    editor.putLong(APP_VERSION_CODE, targetStoreVersion.getVersion_code());
                    editor.putBoolean(APP_VERSION_REMIND, true);
                    editor.commit();
                }

                dialog.dismiss();
            }
        });
    }


    /**
     * Reads the label from PackageManager and falls back to a fixed string when the label is
     * empty.
     */
    private static String getApplicationName(Context ctx) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = ctx.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
        }
        String applicationName =
                (String) packageManager.getApplicationLabel(applicationInfo);
        if (TextUtils.isEmpty(applicationName)) applicationName = "\u5bb6\u5cea\u667a\u80fd";
        return applicationName;
    }

    /**
     * Older check: it reads a Java properties file and only calls onResult, with no dialog and no
     * showUpdate. Example: app.version.code=31 with installed 30 gives true. A missing key,
     * unparsable value or null content throws, which is caught and reported as false.
     */
    public static void checkForUpdate(Context ctx, boolean showNotify,
                                      final UpdateResultListenner listenner) {
        CallbackType cbType = CallbackType.NoCache;

        JSONApiHelper.callJSONAPI(ctx, cbType, UPDATE_HOST + "version.properties", null, new StringResponseListener() {

            @Override
            public void onResponse(final String content) {
                try {
                    // 解析服务端版本
                    Properties prop = new Properties();
                    prop.load(new ByteArrayInputStream(content.getBytes()));
                    String ver = prop.getProperty(PROP_VER_CODE);
                    PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);// 当前版本
                    if (Integer.valueOf(ver) > info.versionCode) {
                        if (listenner != null)
                            listenner.onResult(true);
                    } else {
                        if (listenner != null)
                            listenner.onResult(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listenner != null)
                        listenner.onResult(false);
                }
            }
        });
    }

    /**
     * Deletes every file ending in .apk, case-insensitive, in the app's external files directory,
     * which includes the update.apk that downloadApk writes there.
     */
    public static void deleteApks(Context ctx) {
        File dir = ctx.getExternalFilesDir(null);
        File[] files = null;
        Log.d(TAG, "folder:" + dir);
        if (dir != null && dir.isDirectory()) {
            files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    System.out.println("f.name:" + file.getName());
                    try {
                        if (file.getName().toLowerCase().endsWith(".apk")) {
                            file.delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Builds the URL from UPDATE_HOST and DOWNLOAD_APP_FILE instead of a store entry, and
     * registers the receiver itself.
     */
    @Deprecated
    public static void DownloadApk(Context ctx) {
        deleteApks(ctx);
        registerDownloadReceiver(ctx);

        SharedPreferences sp = ctx.getSharedPreferences("AppUpdate",
                Context.MODE_PRIVATE);
        if (checkDownloadStatus(ctx, sp.getLong(PROP_DOWNLOAD_ID, -1))) {
            // apk已经下载完成，安装apk，直接退出
            return;
        }
        String url = UPDATE_HOST + DOWNLOAD_APP_FILE;
        downloadApk(ctx, url);
        Toast.makeText(ctx, "已经开始下载...", Toast.LENGTH_SHORT).show();
    }

    /**
     * Must pair with an earlier registerDownloadReceiver on the same context; unregisterReceiver
     * throws for a receiver that is not registered.
     */
    public static void unregisterDownloadReceiver(Context ctx)
    {
        //注意：所有注册的广播接受者，在不需要监听的时候（或activity被销毁时）都必须移除，否则会造成内存泄漏问题
        ctx.unregisterReceiver(downloadCompleteReceiver);
    }

    /**
     * 注册下载广播接收监听
     */
    public static void registerDownloadReceiver(Context ctx) {
        // Each call registers the same static receiver for every download-complete broadcast; the
        // receiver then filters by the saved id.
        String downloadCompleteIntentName = DownloadManager.ACTION_DOWNLOAD_COMPLETE;
        IntentFilter downloadCompleteIntentFilter = new IntentFilter(downloadCompleteIntentName);
        ctx.registerReceiver(downloadCompleteReceiver, downloadCompleteIntentFilter);
    }

    // 检查下载是否完成，完成则安装apk并返回true
    private static boolean checkDownloadStatus(Context ctx, long downloadId) {
        // Returns true only when the download reports success and install did not throw. Paused,
        // pending, running and failed all fall through to false, and an unknown id such as -1
        // gives an empty cursor and false.
        Log.d(TAG, "checkDownloadStatus,start");
        DownloadManager downloadManager = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        //ID为下载时返回的ID
        query.setFilterById(downloadId);
        Cursor c = null;
        try {
            c = downloadManager.query(query);
        } catch (Exception e) {
            Log.i(TAG, "query exception:" + e.getMessage());
            return false;
        }
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    // COLUMN_STATUS is read from the first row only, since the query filters by a
                    // single id.
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    switch (status) {
                        case DownloadManager.STATUS_PAUSED:
                        case DownloadManager.STATUS_PENDING:
                        case DownloadManager.STATUS_RUNNING:
                        case DownloadManager.STATUS_FAILED:
                            //这里可以取得下载的进度，显示下载提示信息
                            break;

                        case DownloadManager.STATUS_SUCCESSFUL:
                            // COLUMN_LOCAL_URI is the local uri string of the finished file, which
                            // install turns into an installable Uri.
                            String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            try {

                                install(ctx, uriString);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // If install fails, completion broadcasts stop being handled until
                                // the receiver is registered again.
                                ctx.unregisterReceiver(downloadCompleteReceiver);
                                return false;
                            }
                            return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The cursor is closed on every path after a successful query, including the early
                // returns inside the switch.
                try {
                    c.close();
                } catch (Exception e) {
                }
            }
        }

        return false;
    }

    //安装apk文件
    @SuppressLint("NewApi")
    private static void install(Context ctx, String uriString) {
        // Below API 24 the download's own uri is passed directly. From 24 on, the file is wrapped
        // by FileProvider, whose authority, the package name plus ".updatefileprovider", must
        // match a provider declared in the manifest.
        Intent i = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT < 24) {
            i.setDataAndType(Uri.parse((uriString)), "application/vnd.android.package-archive");
        } else {//Android 7.0以上要通过FileProvider将File转化为Uri
            Uri uri = FileProvider.getUriForFile(
                    ctx,
                    ctx.getPackageName() + ".updatefileprovider",
                    new File(Utils.getRealFilePath(ctx, Uri.parse(uriString))));
            i.setDataAndType(uri, "application/vnd.android.package-archive");
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // NEW_TASK is needed because ctx may be a non-Activity context such as the one the
        // broadcast receiver gets.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(i);
        //清除保存的下载id
        SharedPreferences sp = ctx.getSharedPreferences("AppUpdate",
                Context.MODE_PRIVATE);
        // Cleared after the installer starts, so the next checkUpdate does not launch the install
        // again.
        sp.edit().putLong(PROP_DOWNLOAD_ID, -1).commit();
    }

    /**
     * A null url is ignored. If the system downloader is disabled, the user is sent to its app
     * settings page instead.
     */
    public static void downloadApk(Context context, String url) {
        if (url == null) {
            return;
        }
        if (!isDownloadManagerAvailable(context)) {
            Log.d(TAG,
                    "设备不支持下载或系统的下载器被禁用");
            Toast.makeText(
                    context,
                    "您的设备不支持下载或系统的下载器被禁用",
                    Toast.LENGTH_LONG).show();
            // The package of the platform download provider, checked in isDownloadManagerAvailable
            // and opened here in settings.
            final String DOWNLOAD_PROCESS = "com.android.providers.downloads";
            // 设备不支持下载或系统的下载器被禁用
            Intent intent = new Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + DOWNLOAD_PROCESS));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }

        try {
            SharedPreferences sp = context.getSharedPreferences("AppUpdate",
                    Context.MODE_PRIVATE);
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            //ID为下载时返回的ID
            query.setFilterById(sp.getLong(PROP_DOWNLOAD_ID, -1));
            Cursor c = downloadManager.query(query);
            if (c != null) {
                // A new request is enqueued only when the saved id has no record or its download
                // failed. Any other status, including paused, running or already successful, gives
                // the "already queued" toast.
                if (!c.moveToFirst() || c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {

                    // 通过URL new Request对象
                    Request request = new Request(Uri.parse(url));
                    // 允许使用数据和wifi网络下载

                    request.setAllowedNetworkTypes(Request.NETWORK_MOBILE | Request.NETWORK_WIFI);
                    // 允许漫游时下载
                    request.setAllowedOverRoaming(true);

                    // 设置通知栏标题
                    request.setTitle(getApplicationName(context) + "正在更新...");
                    // 设置是否在系统下载界面中显示
                    request.setVisibleInDownloadsUi(false);
                    // Fixed name in the app's external files directory, the same directory that
                    // deleteApks clears.
                    request.setDestinationInExternalFilesDir(context, null, "update.apk");

                    // 启动下载，返回下载ID
                    long downloadID = downloadManager.enqueue(request);
                    // Saved so the completion receiver and checkDownloadStatus can match this
                    // download.
                    sp.edit().putLong(PROP_DOWNLOAD_ID, downloadID).commit();

                    // 如果没有Wifi连接则提示
                    if (NetWorkUtils
                            .getNetWorkType(context) != 4) {
                        Toast.makeText(
                                context,
                                "安装包将在Wifi联网的情况自动下载",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(
                            context,
                            "安装包已加入下载队列，请勿重复下载",
                            Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            // Any failure while querying or enqueuing ends with a toast telling the user to update
            // from the app store.
            Log.d(TAG, "update download happen exception:" + e.getMessage());
            Toast.makeText(
                    context,
                    "下载更新应用失败，请您去应用市场升级更新",
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * 判断设备是否开启系统的下载器
     */
    private static boolean isDownloadManagerAvailable(Context context) {

        // Returns false when the download provider is disabled in any of the three states, when
        // the SDK is below 9, or when the lookup throws, for example because the package is
        // absent.
        try {
            if (android.os.Build.VERSION.SDK_INT >= 9) {
                if (context
                        .getPackageManager()
                        .getApplicationEnabledSetting(
                                "com.android.providers.downloads") == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                        || context
                        .getPackageManager()
                        .getApplicationEnabledSetting(
                                "com.android.providers.downloads") == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                        || context
                        .getPackageManager()
                        .getApplicationEnabledSetting(
                                "com.android.providers.downloads") == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                    return false;
                }
                return true;
            }
            return false;
        } catch (Exception e) {
            Log.d(TAG, "Exception:" + e.getMessage());
            return false;
        }
    }

    /**
     * For each checkUpdate response onResult is called exactly once when a listener is given, and
     * showUpdate follows only after onResult(true). checkForUpdate calls only onResult.
     */
    public interface UpdateResultListenner {
        void onResult(boolean isNeedToUpdate);
        void showUpdate(UpdateInfo.storeVersion versionInfo);
    }
}
