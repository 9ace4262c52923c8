/*
 * Full-screen video ad view that ties an HRVideoAdView to window focus and a bottom action button.
 * Gaining window focus starts the video if it has not started and applies the mute state to both
 * the player and the volume icon. Losing focus or leaving the window silences and pauses it. A
 * bottom click opens the advertised app if it is installed; otherwise it reports the click,
 * downloads the package into a cache subfolder and installs it when the download reaches 100. The
 * caller must set videoView, soundSwitch and adInfo before these paths run.
 */
package com.brasaren.api.video.view;

import ads.sdk.core.report.AdReporter;
import ads.sdk.core.download.DownloadListener;
import app.update.util.ResourceIds;
import ad.sdk.core.video.model.AdInfo;
import ad.sdk.core.video.listener.AdEventListener;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brasaren.api.common.net.OkhttpNetwork;
import com.brasaren.api.util.ApkUtil;
import com.brasaren.api.util.FileUtil;

import java.io.File;
import java.io.IOException;

public class HRFullScreenVideoAdView extends FrameLayout {
    //加载广告view
    public HRVideoAdView videoView;
    //回调监听
    public AdEventListener adEventListener;
    //广告详细信息
    public AdInfo adInfo;
    public TextView countdownText;
    //volume
    public ImageView soundSwitch;
    //bottom action view
    public TextView downloadButton;
    public TextView rewardText;
    //是否是首次播放
    public boolean isPlayStarted = false;
    //是否静音
    public boolean isMuted = false;
    //暂停
    public boolean paused;


    public HRFullScreenVideoAdView(@NonNull Context context) {
        super(context);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pauseVideo();
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * Sets the volume to zero before pausing, so the sound is cut even when the video was not
     * playing; each step is skipped when videoView or its player is null.
     */
    public void pauseVideo() {
        if (videoView != null) {
            if (videoView.player != null) {
                videoView.player.setVolume(0, 0);
            }
            if (videoView.isPlaying()) {
                videoView.pause();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            if (videoView != null) {
                //首次播放，或者焦点变化播放
                if (!isPlayStarted && !videoView.isPlaying()) {
                    videoView.start();
                }

                // soundSwitch has no null check here, so it must be set whenever videoView is.
                if (isMuted) {
                    videoView.mute();
                    soundSwitch.setImageResource(ResourceIds.getDrawableId(getContext(), "hrsdk_fullscreen_video_volume_off"));
                } else {
                    videoView.unMute();
                    soundSwitch.setImageResource(ResourceIds.getDrawableId(getContext(), "hrsdk_fullscreen_video_volume_up"));
                }
            }
        } else {
            pauseVideo();
        }
    }


    /**
     * 处理bottom点击事件
     */
    public void handleBottomClick() {
        // adInfo must be non-null; its packageName drives both the installed check and the
        // downloaded file name.
        if (ApkUtil.checkAppInstalled(getContext(), adInfo.packageName)) {
            ApkUtil.openApp(getContext(), adInfo.packageName);
        } else {
            //report click
            AdReporter.report(getContext(), adInfo.productId, adInfo.advId, adInfo.planId, 1);
            //download
            File apkFile = new File(FileUtil.getCacheDir(getContext(), "hrFullScreenVideo"), adInfo.packageName + ".apk");
            File apkDir = new File(FileUtil.getCacheDir(getContext(), "hrFullScreenVideo"), "");
            // Stops the click when the package name would put the file outside the cache folder.
            if (!isInDirectory(apkFile, apkDir)) {
                Log.i("HRFullScreenVideoAdView", "clickBottomEvent: invalid apk name");
                return;
            }
            OkhttpNetwork.DownloadFile(adInfo.url, apkFile, new DownloadListener() {

                @Override
                public void onProgress(int progress) {
                    if (progress == 100) {
                        // Installs only at exactly 100; the provider authority is this app's
                        // package name plus .hrFileProvider, which must match a FileProvider that
                        // the app declares.
                        ApkUtil.installApk(getContext(), getContext().getPackageName() + ".hrFileProvider", apkFile);
                        //report download
                        AdReporter.report(getContext(), adInfo.productId, adInfo.advId, adInfo.planId, 2);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    Log.i("HRFullScreenVideoAdView", "clickBottomEvent:" + msg);
                }
            });
        }
    }

    public void setAdEventListener(AdEventListener adEventListener) {
        this.adEventListener = adEventListener;
    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved first. Example: dir /c/v
     * becomes /c/v/; /c/v/a.apk passes, a name of ../x gives /c/x.apk and fails, and the added
     * separator keeps /c/vx/a.apk from matching /c/v. An IOException counts as outside.
     */
    private static boolean isInDirectory(File file, File dir) {
        try {
            String dirPath = dir.getCanonicalPath();
            if (!dirPath.endsWith(File.separator)) {
                dirPath = dirPath + File.separator;
            }
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

}
