/*
 * Percentage progress and a failure message for a single file download.
 */
package ads.sdk.core.download;

/**
 * 文件下载进度回调（OkhttpNetwork.DownloadFile），进度为百分比，100 表示完成
 */
public interface DownloadListener {
    void onProgress(int percent);

    void onFailure(String msg);
}
