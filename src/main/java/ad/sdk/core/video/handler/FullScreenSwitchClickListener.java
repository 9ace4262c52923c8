/*
 * Close-button handler for the full-screen ad; it only reports onAdClose, so the event listener
 * has to do the actual closing.
 */
package ad.sdk.core.video.handler;

import android.view.View;

import com.brasaren.api.video.view.HRFullScreenVideoAdView;

/**
 * 全屏视频：关闭按钮
 */
public class FullScreenSwitchClickListener implements View.OnClickListener {
    public HRFullScreenVideoAdView adView;

    public FullScreenSwitchClickListener(HRFullScreenVideoAdView adView) {
        this.adView = adView;
    }

    @Override
    public void onClick(View v) {
        adView.adEventListener.onAdClose();
    }
}
