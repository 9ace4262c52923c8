package ad.sdk.core.video.handler;

import android.content.Context;
import android.view.View;

import com.brasaren.api.video.view.HRRewardVideoAdView;

/**
 * 激励视频：点击底部图标，上报点击并下载或打开
 */
public class RewardIconClickListener implements View.OnClickListener {
    public HRRewardVideoAdView adView;
    public Context context;

    public RewardIconClickListener(HRRewardVideoAdView adView, Context context) {
        this.adView = adView;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        adView.adEventListener.onAdClick();
        adView.handleBottomClick();
    }
}
