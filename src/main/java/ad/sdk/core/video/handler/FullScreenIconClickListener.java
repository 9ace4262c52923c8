/*
 * Icon click handler for the full-screen ad, reusing the ad click's report-then-act behaviour
 * unchanged.
 */
package ad.sdk.core.video.handler;

import android.content.Context;

import com.brasaren.api.video.view.HRFullScreenVideoAdView;

/**
 * 全屏视频：点击底部图标，与点击广告画面相同
 */
public class FullScreenIconClickListener extends FullScreenAdClickListener {

    public FullScreenIconClickListener(HRFullScreenVideoAdView adView, Context context) {
        super(adView);
    }
}
