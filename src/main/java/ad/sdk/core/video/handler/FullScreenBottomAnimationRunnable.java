/*
 * Runnable that reveals the full-screen ad's bottom bar by making the given layout visible and
 * then starting the given entry animation on it.
 */
package ad.sdk.core.video.handler;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.brasaren.api.video.view.HRFullScreenVideoAdView;

/**
 * 全屏视频：显示底部栏并播放进入动画
 */
public class FullScreenBottomAnimationRunnable implements Runnable {
    public HRFullScreenVideoAdView adView;
    public LinearLayout bottomLayout;
    public Animation animation;

    public FullScreenBottomAnimationRunnable(HRFullScreenVideoAdView adView, LinearLayout bottomLayout, Animation animation) {
        this.adView = adView;
        this.bottomLayout = bottomLayout;
        this.animation = animation;
    }

    @Override
    public void run() {
        // The layout has to be visible first for its entry animation to be seen.
        bottomLayout.setVisibility(View.VISIBLE);
        bottomLayout.startAnimation(animation);
    }
}
