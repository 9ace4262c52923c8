/*
 * Progress listener for the full-screen video that writes the remaining whole seconds into the
 * countdown and shows the close button once playback reaches the ad's closeTime.
 */
package ad.sdk.core.video.handler;

import ad.sdk.core.video.model.AdInfo;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brasaren.api.video.view.HRFullScreenVideoAdView;

import sdk.internal.core.video.player.ProgressListener;

/**
 * 全屏视频：播放进度，倒计时显示剩余秒数；播放满 closeTime 秒后显示关闭按钮
 */
public class FullScreenControllerListener implements ProgressListener {
    public HRFullScreenVideoAdView adView;
    public AdInfo adInfo;
    public Context context;
    public TextView switchButton;

    public FullScreenControllerListener(HRFullScreenVideoAdView adView, AdInfo adInfo, Context context, TextView switchButton) {
        this.adView = adView;
        this.adInfo = adInfo;
        this.context = context;
        this.switchButton = switchButton;
    }

    @Override
    public void onProgress(int ms) {
        int duration = adView.videoView.getDuration();
        // 还没准备好，时长未知
        if (duration <= 0) {
            return;
        }
        // Integer division truncates to whole seconds: duration 15000 and ms 4300 give 10700 /
        // 1000 = 10.
        adView.countdownText.setText(String.valueOf((duration - ms) / 1000));
        // closeTime is in seconds, so with 5 the button shows from 5000 ms on.
        if (ms >= adInfo.closeTime * 1000) {
            switchButton.setVisibility(View.VISIBLE);
        }
    }
}
