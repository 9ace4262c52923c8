/*
 * Click handler for the reward video ad: it reports the click through the view's event listener,
 * then runs the view's bottom-click handling.
 */
package ad.sdk.core.video.handler;

import android.view.View;

import com.brasaren.api.video.view.HRRewardVideoAdView;

/**
 * 激励视频：点击广告画面，上报点击并下载或打开
 */
public class RewardAdClickListener implements View.OnClickListener {
    public HRRewardVideoAdView adView;

    public RewardAdClickListener(HRRewardVideoAdView adView) {
        this.adView = adView;
    }

    @Override
    public void onClick(View v) {
        adView.adEventListener.onAdClick();
        adView.handleBottomClick();
    }
}
