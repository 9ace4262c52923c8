/*
 * Forwards video ad events to an HRFullScreenVideoListener one to one. The reward event is passed
 * on as play end, and an error's two codes are merged into one message.
 */
package ads.ui;

import com.brasaren.api.listener.HRFullScreenVideoListener;

import ad.sdk.core.video.listener.AdEventListener;

public final class FullScreenVideoAdapter implements AdEventListener {

    public final HRFullScreenVideoListener listener;

    public FullScreenVideoAdapter(HRFullScreenVideoListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdClick() {
        listener.onFullScreenVideoPlayClicked();
    }

    @Override
    public void onAdError(int what, int extra) {
        // For example, what 1 and extra -5 become "what:1,extra:-5".
        listener.onFullScreenVideoPlayFailed("what:" + what + ",extra:" + extra);
    }

    @Override
    public void onReward() {
        listener.onFullScreenVideoPlayEnd();
    }

    @Override
    public void onAdShow() {
        listener.onFullScreenVideoPlayStart();
    }

    @Override
    public void onAdClose() {
        listener.onFullScreenVideoPlayClosed();
    }
}
