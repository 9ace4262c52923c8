/*
 * Playback listener for the reward video. On start it marks the view as started and reports a
 * show. On completion it grants the reward, shows the close button and hides the countdown. On
 * error it passes the player's codes to onAdError.
 */
package ad.sdk.core.video.handler;

import android.view.View;
import android.widget.TextView;

import com.brasaren.api.video.view.HRRewardVideoAdView;

import sdk.internal.core.video.player.VideoListener;

/**
 * 激励视频：播放开始、播放完成（发奖励、显示关闭按钮）、播放出错
 */
public class RewardVideoListener implements VideoListener {
    public HRRewardVideoAdView adView;
    public TextView switchButton;

    public RewardVideoListener(HRRewardVideoAdView adView, TextView switchButton) {
        this.adView = adView;
        this.switchButton = switchButton;
    }

    @Override
    public void onVideoStarted() {
        adView.isPlayStarted = true;
        adView.adEventListener.onAdShow();
    }

    @Override
    public void onVideoCompleted() {
        adView.adEventListener.onReward();
        switchButton.setVisibility(View.VISIBLE);
        // The countdown is hidden because no time remains once playback has completed.
        adView.countdownText.setVisibility(View.GONE);
    }

    @Override
    public void onVideoError(int what, int extra) {
        adView.adEventListener.onAdError(what, extra);
    }
}
