/*
 * Mute toggle for the full-screen video: each click flips the view's isMuted flag, applies it to
 * the player and swaps the sound button's icon to match.
 */
package ad.sdk.core.video.handler;

import android.content.Context;
import android.view.View;

import app.update.util.ResourceIds;

import com.brasaren.api.video.view.HRFullScreenVideoAdView;

/**
 * 全屏视频：静音开关
 */
public class FullScreenSoundClickListener implements View.OnClickListener {
    public HRFullScreenVideoAdView adView;
    public Context context;

    public FullScreenSoundClickListener(HRFullScreenVideoAdView adView, Context context) {
        this.adView = adView;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // The flag is flipped first, so the branch below acts on the new state: an unmuted video
        // becomes muted and shows the volume-off icon.
        adView.isMuted = !adView.isMuted;
        if (adView.isMuted) {
            adView.videoView.mute();
            adView.soundSwitch.setImageResource(ResourceIds.getDrawableId(context, "hrsdk_fullscreen_video_volume_off"));
        } else {
            adView.videoView.unMute();
            adView.soundSwitch.setImageResource(ResourceIds.getDrawableId(context, "hrsdk_fullscreen_video_volume_up"));
        }
    }
}
