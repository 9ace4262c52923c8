/*
 * Downloads the update APK described by UpdateManager.instance and reports progress to listeners
 * and to an optional notification. When the download is done, it launches the installer.
 * onStartCommand rejects a second start through the downloading flag, then runs download() on an
 * UpdateExecutor thread. download streams the body into a .tmp file and renames it to the APK
 * name, so a partial file never carries that name. Listener callbacks and notification changes are
 * posted to the main thread through MainThreadPoster, which is also where downloading is cleared
 * and the service stops, on success and on failure.
 */
package com.brasaren.api.SdkIO.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.brasaren.api.common.net.OkhttpNetwork;
import com.brasaren.api.util.ApkUtil;
import com.brasaren.api.util.HRLogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.update.dialog.UpdateConfig;
import app.update.listener.DownloadListener;
import app.update.task.UpdateExecutor;
import app.update.task.UpdateManager;
import app.update.util.ResourceIds;
import sdk.ads.core.plan.MainThreadPoster;

/**
 * 下载新版本apk，完成后安装
 */
public class DownloadService extends Service {
    /**
     * Notification channel id; the channel is created only on Android O and later.
     */
    public static final String CHANNEL_ID = "hrsdk_update";
    /**
     * One fixed id, so every notify call replaces the same notification rather than adding new
     * ones.
     */
    public static final int NOTIFY_ID = 1119;

    public UpdateManager manager;
    public UpdateConfig options;
    public NotificationManager notificationManager;
    public Notification.Builder builder;
    /**
     * Set in onStartCommand and cleared only inside the main-thread success or failure runnables.
     * onStartCommand reads it on the main thread.
     */
    public boolean downloading = false;
    /**
     * Last percentage shown in the notification; starting at -1 makes the first computed value,
     * even 0, count as a change.
     */
    public int lastProgress = -1;
    /**
     * Time of the last posted progress update, used by postProgress to throttle callbacks.
     */
    public long lastPostTime = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //正在下载时不重复下载
        if (downloading) {
            return START_NOT_STICKY;
        }
        downloading = true;
        // Reads configuration from the UpdateManager singleton, which must be set up before the
        // service starts. download later reuses manager and options on the worker thread.
        manager = UpdateManager.instance;
        options = manager.options;
        if (options.showNotification) {
            createNotification();
        }
        new UpdateExecutor().execute(new Runnable() {
            @Override
            public void run() {
                download();
            }
        });
        return START_NOT_STICKY;
    }

    public void createNotification() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_LOW shows progress without sound. Creating a channel that already exists
            // with the same values does nothing, so repeated downloads are fine.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "版本更新", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // setOnlyAlertOnce keeps later notify calls from alerting again, and setOngoing stops the
        // user dismissing it mid-download.
        builder.setSmallIcon(manager.smallIconRes)
                .setContentTitle(ApkUtil.getAppName(this))
                .setContentText("正在下载新版本")
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setProgress(100, 0, false);
        notificationManager.notify(NOTIFY_ID, builder.build());
    }

    public void updateNotification(long total, long current) {
        // builder stays null when showNotification is off, which turns every notification update
        // into a no-op.
        if (builder == null) {
            return;
        }
        if (total > 0) {
            // Example: 3,500,000 of 10,000,000 bytes gives 350,000,000 / 10,000,000 = 35.
            // Multiplying in long before dividing keeps small ratios from truncating to 0.
            int progress = (int) (current * 100 / total);
            //百分比变化时才刷新通知
            if (progress == lastProgress) {
                return;
            }
            lastProgress = progress;
            builder.setProgress(100, progress, false).setContentText("正在下载新版本 " + progress + "%");
        } else {
            // contentLength is -1 when the server sends no length, so an indeterminate bar is
            // shown and re-posted on every progress call.
            builder.setProgress(0, 0, true);
        }
        notificationManager.notify(NOTIFY_ID, builder.build());
    }

    public void finishNotification(String text) {
        if (builder == null) {
            return;
        }
        // Clearing the progress bar and the ongoing flag turns it into a normal notification that
        // disappears when tapped.
        builder.setProgress(0, 0, false).setOngoing(false).setAutoCancel(true).setContentText(text);
        notificationManager.notify(NOTIFY_ID, builder.build());
    }

    /**
     * 在下载线程中执行
     */
    public void download() {
        // Copies the listener list so the worker thread and every posted runnable iterate the same
        // snapshot, even if options.downloadListeners changes meanwhile.
        final List<DownloadListener> listeners = new ArrayList<>(options.downloadListeners);
        MainThreadPoster.getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners) {
                    listener.onDownloadStart();
                }
            }
        });
        // Both files live in manager.cacheDir; apkFile is final so the completion runnable can
        // hand it to listeners and the installer.
        final File apkFile = new File(manager.cacheDir, manager.apkName);
        File tmpFile = new File(manager.cacheDir, manager.apkName + ".tmp");
        try {
            Request request = new Request.Builder().url(manager.apkUrl).get().build();
            try (Response response = OkhttpNetwork.client.newCall(request).execute()) {
                ResponseBody body = response.body();
                // A non-success status or a missing body becomes an IOException, so it takes the
                // same failure path as network errors.
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("http code " + response.code());
                }
                final long total = body.contentLength();
                long current = 0;
                // The cache directory must exist before FileOutputStream opens the temp file, or
                // opening fails.
                new File(manager.cacheDir).mkdirs();
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmpFile)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        current += len;
                        // Called for every 8 KB chunk; postProgress throttles so the main thread
                        // is not flooded with runnables.
                        postProgress(listeners, total, current);
                    }
                }
            }
            // File.renameTo behaviour over an existing target depends on the platform, so any old
            // APK is removed first.
            if (apkFile.exists()) {
                apkFile.delete();
            }
            if (!tmpFile.renameTo(apkFile)) {
                throw new IOException("rename failed: " + apkFile.getPath());
            }
        } catch (final Exception e) {
            HRLogUtil.e("DownloadService,download failed: " + e.getMessage());
            tmpFile.delete();
            MainThreadPoster.getInstance().handler.post(new Runnable() {
                @Override
                public void run() {
                    finishNotification("下载失败");
                    for (DownloadListener listener : listeners) {
                        listener.onDownloadFailed(e);
                    }
                    // downloading is reset before stopSelf, on the same main thread where
                    // onStartCommand checks it.
                    downloading = false;
                    stopSelf();
                }
            });
            return;
        }
        MainThreadPoster.getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                finishNotification("下载完成");
                for (DownloadListener listener : listeners) {
                    listener.onDownloadComplete(apkFile);
                }
                downloading = false;
                stopSelf();
                // The installer starts only after listeners have received the file. The
                // FileProvider authority comes from ResourceIds.authority.
                ApkUtil.installApk(DownloadService.this, ResourceIds.authority, apkFile);
            }
        });
    }

    public void postProgress(final List<DownloadListener> listeners, final long total, final long current) {
        //最多每100ms回调一次，最后一块一定回调
        long now = System.currentTimeMillis();
        // Example: chunks arriving 30 ms apart post roughly one update in four, and the chunk
        // where current equals total always posts. When total is -1, only the 100 ms limit
        // applies.
        if (now - lastPostTime < 100 && current != total) {
            return;
        }
        lastPostTime = now;
        MainThreadPoster.getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                updateNotification(total, current);
                for (DownloadListener listener : listeners) {
                    // Sizes are cast to int for the listener API, so values above
                    // Integer.MAX_VALUE (about 2 GB) would wrap.
                    listener.updateProgress((int) total, (int) current);
                }
            }
        });
    }
}
