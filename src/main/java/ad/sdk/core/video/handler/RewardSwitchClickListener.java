/*
 * Close-button handler for the reward ad; it only reports onAdClose, so the event listener must do
 * the closing.
 */
package ad.sdk.core.video.handler;

import android.view.View;

import com.brasaren.api.video.view.HRRewardVideoAdView;

/**
 * 激励视频：关闭按钮
 */
public class RewardSwitchClickListener implements View.OnClickListener {
    public HRRewardVideoAdView adView;

    public RewardSwitchClickListener(HRRewardVideoAdView adView) {
        this.adView = adView;
    }

    @Override
    public void onClick(View v) {
        adView.adEventListener.onAdClose();
    }
}
