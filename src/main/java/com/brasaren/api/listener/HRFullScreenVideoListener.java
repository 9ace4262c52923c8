/*
 * Callbacks for a full-screen video ad: a load failure carrying the ad id and message, then play
 * start, click, end, close, or a play failure.
 */
package com.brasaren.api.listener;

/**
 * 全屏视频回调
 */
public interface HRFullScreenVideoListener {
    void onFullScreenVideoLoadFailed(String advId, String errMsg);

    void onFullScreenVideoPlayFailed(String errMsg);

    void onFullScreenVideoPlayClicked();

    void onFullScreenVideoPlayEnd();

    void onFullScreenVideoPlayStart();

    void onFullScreenVideoPlayClosed();
}
