/*
 * Downloads and caches the files for reward video, full-screen video and interstitial ads. For the
 * ad at the given index, appendAdvId adds its id and a comma to the caller's StringBuilder. It
 * then starts background downloads into a cache subdirectory named per ad type, under file names
 * built from MD5 hashes. Files already present are skipped. A download failure is posted to the
 * main thread as the listener's load-failed call with the ad id.
 */
package sdk.ads.core.ui;

import ads.sdk.core.download.DownloadListener;
import sdk.ads.core.plan.MainThreadPoster;

import android.content.Context;

import com.brasaren.api.bean.AdvInfo;
import com.brasaren.api.common.net.OkhttpNetwork;
import com.brasaren.api.listener.HRFullScreenVideoListener;
import com.brasaren.api.listener.HRInterstitialListener;
import com.brasaren.api.listener.HRRewardVideoListener;
import com.brasaren.api.util.FileUtil;
import com.brasaren.api.util.MD5Util;

import java.io.File;
import java.util.List;
import java.util.function.BiConsumer;

/**
 * 激励视频、全屏视频、插屏广告的待加载列表，以及加载时的文件缓存。
 * 文件名与 hrsdk 的 show 方法读取的一致。
 */
public class AdvCache {
    // 首次加载前为 null
    public static List<AdvInfo> rewardList;
    public static List<AdvInfo> fullScreenList;
    public static List<AdvInfo> interstitialList;
    // 首次加载前为 true
    public static boolean rewardPending = true;
    public static boolean fullScreenPending = true;
    public static boolean interstitialPending = true;

    /**
     * 激励视频：视频与图标存入 hrRewardVideo
     */
    public static void appendAdvId(Context context, List<AdvInfo> list, int index, StringBuilder hrAdvIds, HRRewardVideoListener listener) {
        // An index outside the list throws IndexOutOfBoundsException; ids accumulate as "a,b,"
        // with a trailing comma.
        AdvInfo adv = list.get(index);
        hrAdvIds.append(adv.getAdvId()).append(",");
        // The method reference adapts the listener's failure method to the BiConsumer that
        // failureListener takes.
        downloadVideo(context, "hrRewardVideo", adv, failureListener(adv.getAdvId(), listener::onRewardVideoLoadFailed));
    }

    /**
     * 全屏视频：视频与图标存入 hrFullScreenVideo
     */
    public static void appendAdvId(Context context, List<AdvInfo> list, int index, StringBuilder hrAdvIds, HRFullScreenVideoListener listener) {
        AdvInfo adv = list.get(index);
        hrAdvIds.append(adv.getAdvId()).append(",");
        downloadVideo(context, "hrFullScreenVideo", adv, failureListener(adv.getAdvId(), listener::onFullScreenVideoLoadFailed));
    }

    /**
     * 插屏：图标与大图存入 hrInterstitialAdv
     */
    public static void appendAdvId(Context context, List<AdvInfo> list, int index, StringBuilder hrAdvIds, HRInterstitialListener listener) {
        AdvInfo adv = list.get(index);
        String advId = adv.getAdvId();
        hrAdvIds.append(advId).append(",");
        // Both images share this listener, so an ad whose two images fail reports loadFailed
        // twice.
        DownloadListener downloadListener = failureListener(advId, listener::onInterstitialLoadFailed);
        File dir = FileUtil.getCacheDir(context, "hrInterstitialAdv");
        // Each image name is the MD5 of the ad id joined with the image URL, so the same image
        // under another ad id, or a changed URL, is cached as a separate file.
        downloadFile(adv.getIcon(), new File(dir, MD5Util.getStrMD5(advId + adv.getIcon())), downloadListener);
        downloadFile(adv.getBigIcon(), new File(dir, MD5Util.getStrMD5(advId + adv.getBigIcon())), downloadListener);
    }

    /**
     * 视频按 md5 校验，不完整（如上次中断）则重新下载；图标存在即可
     */
    public static void downloadVideo(Context context, String dirName, AdvInfo adv, DownloadListener listener) {
        File dir = FileUtil.getCacheDir(context, dirName);
        String md5 = adv.getMd5();
        // The video file is named by the MD5 of the expected md5 string, so ads of one type with
        // the same video share one file.
        File videoFile = new File(dir, MD5Util.getStrMD5(md5));
        // Videos are verified by hash rather than by existence, so a partly downloaded file fails
        // the check and is fetched again.
        if (!FileUtil.checkLocalVideoIsExistByMD5(md5, videoFile)) {
            OkhttpNetwork.DownloadFile(adv.getVideosUrl(), videoFile, listener);
        }
        // The icon's name hashes "icon" plus the video md5, so it differs from the video file's
        // name, which hashes the md5 alone.
        downloadFile(adv.getIcon(), new File(dir, MD5Util.getStrMD5("icon" + md5)), listener);
    }

    /**
     * 文件不存在时后台下载
     */
    public static void downloadFile(String url, File file, DownloadListener listener) {
        // Images are reused whenever a file is present; only videos are checked by hash.
        if (file.exists()) return;
        OkhttpNetwork.DownloadFile(url, file, listener);
    }

    /**
     * 下载失败时在主线程告诉游戏：…LoadFailed(advId, msg)
     */
    public static DownloadListener failureListener(String advId, BiConsumer<String, String> loadFailed) {
        return new DownloadListener() {
            // Progress is ignored, and only failures are reported; success produces no callback
            // here.
            @Override
            public void onProgress(int percent) {
            }

            @Override
            public void onFailure(String msg) {
                // advId and loadFailed are captured from the enclosing call, and posting runs the
                // game's listener on the UI thread whichever thread reports the failure.
                MainThreadPoster.getInstance().handler.post(() -> loadFailed.accept(advId, msg));
            }
        };
    }
}
