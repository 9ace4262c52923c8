/*
 * Click handler for the full-screen video ad: it reports the click through the view's event
 * listener, then hands the action to the view's bottom-click handling.
 */
package ad.sdk.core.video.handler;

import android.view.View;

import com.brasaren.api.video.view.HRFullScreenVideoAdView;

/**
 * 全屏视频：点击广告画面，上报点击并下载或打开
 */
public class FullScreenAdClickListener implements View.OnClickListener {
    public HRFullScreenVideoAdView adView;

    public FullScreenAdClickListener(HRFullScreenVideoAdView adView) {
        this.adView = adView;
    }

    @Override
    public void onClick(View v) {
        adView.adEventListener.onAdClick();
        adView.handleBottomClick();
    }
}
