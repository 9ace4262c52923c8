/*
 * A video controller for ad playback that inflates its layout by resource name and stores the
 * ProgressListener it is given in a public field.
 */
package com.brasaren.api.video.base;

import sdk.internal.core.video.player.ProgressListener;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 广告视频控制器：把播放进度交给 progressListener
 */
public class HRVideoAdController extends BaseVideoController {
    public ProgressListener progressListener;

    public HRVideoAdController(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        // Looking the layout up by name at runtime returns 0 if hrsdk_video_controller is not
        // among the host app's resources.
        return getResources().getIdentifier("hrsdk_video_controller", "layout", getContext().getPackageName());
    }

    @Override
    public void setControllerListener(ProgressListener l) {
        this.progressListener = l;
    }
}
