/*
 * Progress listener for the reward video that only updates the countdown; unlike the full-screen
 * one, it never shows the close button on a time limit.
 */
package ad.sdk.core.video.handler;

import android.widget.TextView;

import com.brasaren.api.video.view.HRRewardVideoAdView;

import sdk.internal.core.video.player.ProgressListener;

/**
 * 激励视频：播放进度，倒计时显示剩余秒数；关闭按钮要播完才显示
 */
public class RewardControllerListener implements ProgressListener {
    public HRRewardVideoAdView adView;
    public TextView switchButton;

    public RewardControllerListener(HRRewardVideoAdView adView, TextView switchButton) {
        this.adView = adView;
        this.switchButton = switchButton;
    }

    @Override
    public void onProgress(int ms) {
        int duration = adView.videoView.getDuration();
        // 还没准备好，时长未知
        if (duration <= 0) {
            return;
        }
        // Truncates to whole seconds: 30000 ms total at 12500 ms shows 17.
        adView.countdownText.setText(String.valueOf((duration - ms) / 1000));
    }
}
