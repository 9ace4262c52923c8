/*
 * Base view for a video player: a FrameLayout holding the source URL, playback config, state
 * listener and attached controller. Player controls are exposed through the MediaPlayer interface
 * for subclasses to implement. The setters only store values, and playback is driven entirely by
 * the subclass.
 */
package com.brasaren.api.video.view;

import ad.sdk.core.video.config.PlayerConfig;

import sdk.internal.core.video.player.MediaPlayer;
import sdk.internal.core.video.player.VideoListener;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brasaren.api.video.base.BaseVideoController;

/**
 * 视频播放view的基类：播放地址、配置、回调和控制器
 */
public abstract class BaseVideoView extends FrameLayout implements MediaPlayer {
    //播放地址
    public String url;
    //播放配置
    public PlayerConfig playerConfig = new PlayerConfig();
    //播放状态回调
    public VideoListener videoListener;
    //控制器
    public BaseVideoController videoController;

    public BaseVideoView(@NonNull Context context) {
        super(context);
    }

    public BaseVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPlayerConfig(PlayerConfig playerConfig) {
        this.playerConfig = playerConfig;
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * The controller is added as a child, so FrameLayout draws it above views added earlier. It
     * gets this view as its MediaPlayer so it can query position and control playback.
     */
    public void setVideoController(BaseVideoController controller) {
        this.videoController = controller;
        addView(controller);
        controller.setMediaPlayer(this);
    }
}
