package sdk.ads.core.ui;

import ad.sdk.core.video.listener.AdEventListener;

import com.brasaren.api.listener.HRInterstitialListener;

/**
 * Forwards the interstitial activity's events to the interstitial listener.
 */
public final class InterstitialAdapter implements AdEventListener {

    public final HRInterstitialListener listener;

    public InterstitialAdapter(HRInterstitialListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdShow() {
        // hrsdk.showInterstitialAdv already calls onInterstitialShow
    }

    @Override
    public void onAdError(int what, int extra) {
        listener.onInterstitialShowFailed("what:" + what + ",extra:" + extra);
    }

    @Override
    public void onReward() {
        // an interstitial has no reward
    }

    @Override
    public void onAdClick() {
        listener.onInterstitialClicked();
    }

    @Override
    public void onAdClose() {
        listener.onInterstitialClosed();
    }
}
