/*
 * Callbacks for a reward video ad: a load failure with the ad id and message, then play start,
 * click, end, close, or a play failure.
 */
package com.brasaren.api.listener;

/**
 * 激励视频回调
 */
public interface HRRewardVideoListener {
    void onRewardVideoLoadFailed(String advId, String errMsg);

    void onRewardVideoPlayFailed(String errMsg);

    void onRewardVideoPlayClicked();

    void onRewardVideoPlayEnd();

    void onRewardVideoPlayStart();

    void onRewardVideoPlayClosed();
}
