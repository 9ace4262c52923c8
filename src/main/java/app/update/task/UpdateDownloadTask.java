/*
 * Fills the shared UpdateManager singleton from one check result, validates the download
 * parameters and, if they pass, creates the UpdateDialog and posts a ShowDialogTask to show it.
 * The order matters: the dialog constructor reads UpdateManager.instance, its options and the
 * version text, so all of them are set before the dialog is created.
 */
package app.update.task;

import android.content.Context;
import android.text.TextUtils;

import com.brasaren.api.util.FileUtil;
import com.brasaren.api.util.HRLogUtil;

import app.update.util.ResourceIds;
import sdk.ads.core.plan.MainThreadPoster;
import app.update.dialog.UpdateConfig;
import app.update.dialog.UpdateDialog;

public final class UpdateDownloadTask implements Runnable {
    public final Context context;
    public final String apkUrl;
    public final String updateText;
    public final String versionName;
    public final String apkName;

    public UpdateDownloadTask(Context context, String apkUrl, String updateText, String versionName, String apkName) {
        this.context = context;
        this.apkUrl = apkUrl;
        this.updateText = updateText;
        this.versionName = versionName;
        this.apkName = apkName;
    }

    @Override
    public void run() {
        boolean canContinue = true;
        // 构造option
        UpdateConfig option = new UpdateConfig();
        option.useApkSavePath = true;
        option.textColor = -1;
        option.showNotification = true;
        option.buttonSelector = false;
        option.forceUpdate = UpdateHelper.forceUpdate;
        UpdateManager.appContext = context;
        // Creates the singleton once; later runs reuse it and overwrite its fields.
        if (UpdateManager.instance == null) {
            synchronized (UpdateManager.class) {
                if (UpdateManager.instance == null) {
                    UpdateManager.instance = new UpdateManager();
                }
            }
        }
        UpdateManager manager = UpdateManager.instance;
        manager.apkName = apkName;
        manager.apkUrl = apkUrl;
        // getIdentifier returns 0 when the app has no ic_launcher mipmap, and the checks below
        // reject that.
        manager.smallIconRes = context.getResources().getIdentifier("ic_launcher", "mipmap", context.getPackageName());
        manager.options = option;
        manager.versionName = versionName;
        manager.updateText = updateText;
        // The checks run in order; the first failure only logs and sets canContinue to false, so
        // no dialog is created.
        if (TextUtils.isEmpty(manager.apkUrl)) {
            HRLogUtil.e("DownloadManager,apkUrl can not be empty!");
            canContinue = false;
        } else if (TextUtils.isEmpty(manager.apkName)) {
            HRLogUtil.e("DownloadManager,apkName can not be empty!");
            canContinue = false;
        } else if (!manager.apkName.endsWith(".apk")) {
            HRLogUtil.e("DownloadManager,apkName must endsWith .apk!");
            canContinue = false;
        } else {
            manager.cacheDir = FileUtil.getCacheDirectory(UpdateManager.appContext).getPath();
            if (manager.smallIconRes == 0) {
                HRLogUtil.e("DownloadManager,smallIcon can not be empty!");
                canContinue = false;
            } else {
                // This authority is the one UpdateDialog passes to ApkUtil.installApk; for
                // example, package com.example.game gives com.example.game.hrFileProvider.
                ResourceIds.authority = UpdateManager.appContext.getPackageName() + ".hrFileProvider";
                if (manager.options == null)
                    manager.options = new UpdateConfig();
            }
        }
        if (canContinue) {
            manager.dialog = new UpdateDialog(UpdateManager.appContext);
            MainThreadPoster.getInstance().handler.post(new ShowDialogTask(manager));
        }
    }
}
