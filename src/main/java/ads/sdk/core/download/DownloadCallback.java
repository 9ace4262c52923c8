/*
 * Start, success and failure notifications for a single apk download.
 */
package ads.sdk.core.download;

/**
 * apk 下载结果回调（DownloadUtils 通知）
 */
public interface DownloadCallback {
    void onStart();

    void onComplete();

    void onFail();
}
