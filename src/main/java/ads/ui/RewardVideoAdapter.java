/*
 * Forwards video ad events to an HRRewardVideoListener one to one. The reward event is passed on
 * as play end, and an error's two codes are merged into one message.
 */
package ads.ui;

import com.brasaren.api.listener.HRRewardVideoListener;

import ad.sdk.core.video.listener.AdEventListener;

public final class RewardVideoAdapter implements AdEventListener {

    public final HRRewardVideoListener listener;

    public RewardVideoAdapter(HRRewardVideoListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdClick() {
        listener.onRewardVideoPlayClicked();
    }

    @Override
    public void onAdError(int what, int extra) {
        // For example, what 1 and extra -5 become "what:1,extra:-5".
        listener.onRewardVideoPlayFailed("what:" + what + ",extra:" + extra);
    }

    @Override
    public void onReward() {
        listener.onRewardVideoPlayEnd();
    }

    @Override
    public void onAdShow() {
        listener.onRewardVideoPlayStart();
    }

    @Override
    public void onAdClose() {
        listener.onRewardVideoPlayClosed();
    }
}
