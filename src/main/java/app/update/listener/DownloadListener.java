/*
 * Download callbacks, used in order: start, repeated progress as total and current, then either
 * the finished file or the failure.
 */
package app.update.listener;

import java.io.File;

/**
 * 新版本apk的下载回调（主线程）
 */
public interface DownloadListener {
    void onDownloadStart();

    void updateProgress(int total, int current);

    void onDownloadComplete(File apkFile);

    void onDownloadFailed(Exception e);
}
