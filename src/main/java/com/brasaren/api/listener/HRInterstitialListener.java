/*
 * Callbacks for an interstitial ad: a load failure with the ad id and message, then show, show
 * failure, click and close.
 */
package com.brasaren.api.listener;

/**
 * 插屏广告回调
 */
public interface HRInterstitialListener {
    void onInterstitialLoadFailed(String advId, String errMsg);

    void onInterstitialShow();

    void onInterstitialShowFailed(String errMsg);

    void onInterstitialClicked();

    void onInterstitialClosed();
}
