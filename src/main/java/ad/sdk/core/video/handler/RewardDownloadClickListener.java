/*
 * Download-button click handler for the reward ad, reusing the ad click's report-then-act
 * behaviour unchanged.
 */
package ad.sdk.core.video.handler;

import android.content.Context;

import com.brasaren.api.video.view.HRRewardVideoAdView;

/**
 * 激励视频：点击底部下载按钮，与点击广告画面相同
 */
public class RewardDownloadClickListener extends RewardAdClickListener {

    public RewardDownloadClickListener(HRRewardVideoAdView adView, Context context) {
        super(adView);
    }
}
