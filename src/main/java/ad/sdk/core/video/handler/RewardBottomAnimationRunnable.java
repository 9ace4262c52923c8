/*
 * Runnable that reveals the reward ad's bottom bar by making the given layout visible and then
 * starting the given entry animation on it.
 */
package ad.sdk.core.video.handler;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.brasaren.api.video.view.HRRewardVideoAdView;

/**
 * 激励视频：显示底部栏并播放进入动画
 */
public class RewardBottomAnimationRunnable implements Runnable {
    public HRRewardVideoAdView adView;
    public LinearLayout bottomLayout;
    public Animation animation;

    public RewardBottomAnimationRunnable(HRRewardVideoAdView adView, LinearLayout bottomLayout, Animation animation) {
        this.adView = adView;
        this.bottomLayout = bottomLayout;
        this.animation = animation;
    }

    @Override
    public void run() {
        // Visibility comes first so that the entry animation is actually seen.
        bottomLayout.setVisibility(View.VISIBLE);
        bottomLayout.startAnimation(animation);
    }
}
