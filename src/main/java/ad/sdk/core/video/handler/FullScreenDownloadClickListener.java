package ad.sdk.core.video.handler;

import android.content.Context;
import android.view.View;

import com.brasaren.api.video.view.HRFullScreenVideoAdView;

/**
 * 全屏视频：点击底部下载按钮，上报点击并下载或打开
 */
public class FullScreenDownloadClickListener implements View.OnClickListener {
    public HRFullScreenVideoAdView adView;
    public Context context;

    public FullScreenDownloadClickListener(HRFullScreenVideoAdView adView, Context context) {
        this.adView = adView;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        adView.adEventListener.onAdClick();
        adView.handleBottomClick();
    }
}
