/*
 * Downloads one file through the system DownloadManager into the "hrDownload" cache folder and
 * reacts when that download ends. Construction starts the download at once. startDownload builds
 * the request, deletes any old copy of the target and enqueues it, then registers downloadReceiver
 * for completion broadcasts. The receiver looks up the stored downloadId. On success it calls the
 * callback and hands the file to ApkUtil.installApk; on failure it calls the callback and shows a
 * toast. In both cases it then unregisters itself.
 */
package com.brasaren.api.util;

import ads.sdk.core.download.DownloadCallback;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

public class DownloadUtils {

    public Context context;
    public DownloadManager downloadManager;
    /**
     * Id returned by enqueue. The receiver filters by it, so a later startDownload call replaces
     * the download being tracked.
     */
    public long downloadId;
    public DownloadCallback listener;
    /**
     * Target file set by startDownload and read by the receiver on success for installation.
     */
    public File destFile;

    /**
     * Same as the other constructor with an empty title, so the notification title is only the
     * appended suffix.
     */
    @Deprecated
    public DownloadUtils(Context context, String url, String file, DownloadCallback listener) {
        this.context = context;
        startDownload(url, file, "");
        // Assigned after the receiver is registered; the receiver reads this field only when a
        // broadcast arrives and null-checks it.
        this.listener = listener;
    }

    public DownloadUtils(Context context, String url, String file, String title, DownloadCallback listener) {
        this.context = context;
        startDownload(url, file, title);
        this.listener = listener;
    }

    /**
     * Needs context to be set first, which both constructors do before calling it.
     */
    public final void startDownload(String url, String file, String title) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setAllowedOverRoaming(false);
        // Downloads only over mobile data or Wi-Fi, and never while roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle(title + "正在下载...");
        request.setVisibleInDownloadsUi(true);
        destFile = new File(FileUtil.getCacheDir(context, "hrDownload"), file);
        // Removes any earlier copy at the same path before the new download is written there.
        FileUtil.DeleteFile(destFile);
        request.setDestinationUri(Uri.fromFile(destFile));
        // The service is fetched once and reused by later calls.
        if (downloadManager == null) {
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        }
        // If the service is unavailable nothing is enqueued and downloadId keeps its old value,
        // but the receiver below is still registered.
        if (downloadManager != null) {
            downloadId = downloadManager.enqueue(request);
        }
        // This action is broadcast for every finished download, which is why onReceive queries by
        // downloadId.
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        context.registerReceiver(downloadReceiver, intentFilter);
    }

    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cursor = downloadManager.query(query);
            // An empty cursor skips the switch and falls through to unregistering.
            if (cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                switch (status) {
                    case DownloadManager.STATUS_PAUSED:
                        // stays registered so the final status is still received
                        cursor.close();
                        return;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        if (listener != null) listener.onComplete();
                        // The FileProvider authority is the host package plus a suffix; for
                        // package com.example.app it is "com.example.app.hrFileProvider".
                        ApkUtil.installApk(DownloadUtils.this.context, DownloadUtils.this.context.getPackageName() + ".hrFileProvider", destFile);
                        break;
                    case DownloadManager.STATUS_FAILED:
                        if (listener != null) listener.onFail();
                        ToastUtil.showToast(DownloadUtils.this.context, "下载失败");
                        break;
                    // Pending or running: stay registered and wait for a later broadcast.
                    default:
                        cursor.close();
                        return;
                }
            }
            // ended, or no longer known to DownloadManager
            cursor.close();
            DownloadUtils.this.context.unregisterReceiver(DownloadUtils.this.downloadReceiver);
        }
    };
}
