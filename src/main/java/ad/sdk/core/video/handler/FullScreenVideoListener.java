/*
 * Playback listener that maps the full-screen video's player events onto the ad event listener. On
 * start it marks the view as started and reports a show. On completion it reports the reward,
 * shows the close button and hides the countdown. On error it passes the player's two codes
 * through unchanged.
 */
package ad.sdk.core.video.handler;

import ad.sdk.core.video.model.AdInfo;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brasaren.api.video.view.HRFullScreenVideoAdView;

import sdk.internal.core.video.player.VideoListener;

/**
 * 全屏视频：播放开始、播放完成（显示关闭按钮）、播放出错
 */
public class FullScreenVideoListener implements VideoListener {
    public HRFullScreenVideoAdView adView;
    public Context context;
    public AdInfo adInfo;
    public TextView switchButton;

    public FullScreenVideoListener(HRFullScreenVideoAdView adView, Context context, AdInfo adInfo, TextView switchButton) {
        this.adView = adView;
        this.context = context;
        this.adInfo = adInfo;
        this.switchButton = switchButton;
    }

    @Override
    public void onVideoStarted() {
        // The flag is set before onAdShow, so code reached from that callback already sees
        // playback as started.
        adView.isPlayStarted = true;
        adView.adEventListener.onAdShow();
    }

    @Override
    public void onVideoCompleted() {
        adView.adEventListener.onReward();
        switchButton.setVisibility(View.VISIBLE);
        adView.countdownText.setVisibility(View.GONE);
    }

    @Override
    public void onVideoError(int what, int extra) {
        adView.adEventListener.onAdError(what, extra);
    }
}
