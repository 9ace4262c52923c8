/*
 * Provides package helpers that read the app's label, start the system installer for an APK file,
 * check whether a package is installed and launch an installed app. The two methods that start
 * activities add FLAG_ACTIVITY_NEW_TASK, so they also work from a non-activity context such as
 * DownloadService.
 */
package com.brasaren.api.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

public class ApkUtil {

    /**
     * 应用名称
     */
    public static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        return context.getApplicationInfo().loadLabel(pm).toString();
    }

    /**
     * 安装apk，7.0以上通过 FileProvider 授权
     */
    public static void installApk(Context context, String authority, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a FileProvider declared in the app manifest whose paths
            // cover the file's directory; otherwise getUriForFile throws IllegalArgumentException.
            uri = FileProvider.getUriForFile(context, authority, file);
            // Gives the installer temporary read access to the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Before Android 7.0 a plain file URI is still accepted.
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 是否已安装
     */
    public static boolean checkAppInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Flags 0 only tests existence; NameNotFoundException means not installed. On Android
            // 11 and later, package visibility rules can also make an installed app look absent.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 打开已安装的应用
     */
    public static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // The result is null when the package is not installed or has no launcher activity.
        if (intent == null) {
            HRLogUtil.e("openApp: no launch intent for " + packageName);
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
