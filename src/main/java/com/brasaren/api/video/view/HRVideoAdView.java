/*
 * Plays an ad video from url with android.media.MediaPlayer onto a TextureView that fills the
 * view. The player is created on the first start() and prepared asynchronously. The prepared and
 * playWhenPrepared flags let start and pause be called before preparation finishes, and onPrepared
 * begins playback only if start is still wanted. The Surface may arrive before or after the player
 * exists, so whichever comes second connects them. Start, completion and error go to
 * videoListener, and each start reposts the controller's progress task.
 */
package com.brasaren.api.video.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

/**
 * 广告视频播放view：android.media.MediaPlayer 播放到 TextureView 上
 */
public class HRVideoAdView extends BaseVideoView implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, TextureView.SurfaceTextureListener {
    /**
     * Created by the first start() and set back to null by release().
     */
    public MediaPlayer player;
    public TextureView textureView;
    /**
     * Wraps the TextureView's SurfaceTexture while it is available; null before
     * onSurfaceTextureAvailable and after destruction.
     */
    public Surface surface;
    //已准备好
    public boolean prepared;
    //准备好后开始播放
    public boolean playWhenPrepared;

    public HRVideoAdView(@NonNull Context context) {
        super(context);
        initView();
    }

    public HRVideoAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView() {
        textureView = new TextureView(getContext());
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void start() {
        // Three cases: with no player yet, one is created and prepared; a prepared player resumes
        // directly; a player still preparing only records that playback is wanted, which
        // onPrepared then acts on.
        if (player == null) {
            //首次播放：设置数据源，异步准备
            player = new MediaPlayer();
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            // Applies the mute setting stored in playerConfig, since a mute() call before this
            // point had no player to act on.
            applyVolume();
            if (surface != null) {
                player.setSurface(surface);
            }
            // Set before the data source so that onPrepared starts playback unless pause() clears
            // the flag in the meantime.
            playWhenPrepared = true;
            try {
                player.setDataSource(url);
            } catch (IOException e) {
                Log.e("HRVideoAdView", "setDataSource: " + e.getMessage());
                // 回调可能还没设置，等到下一轮消息再通知
                post(new Runnable() {
                    @Override
                    public void run() {
                        // onError clears prepared and reports MEDIA_ERROR_UNKNOWN with extra
                        // MEDIA_ERROR_IO. The player stays non-null, so until release() later
                        // start() calls only set playWhenPrepared.
                        onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                    }
                });
                // Returning here skips prepareAsync, which MediaPlayer rejects in a state that has
                // no data source.
                return;
            }
            // Preparation runs in the background; the outcome arrives later through onPrepared or
            // onError.
            player.prepareAsync();
        } else if (prepared) {
            //暂停后继续播放
            player.start();
            updateProgress();
        } else {
            playWhenPrepared = true;
        }
    }

    @Override
    public void pause() {
        // Clearing the flag first also cancels a start that is still waiting for preparation.
        playWhenPrepared = false;
        // prepared is only true while a player exists, so checking it first avoids both a null
        // player and calls before preparation.
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * Frees the native player and resets both flags, so the next start() builds and prepares a new
     * player from url.
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        playWhenPrepared = false;
    }

    @Override
    public boolean isPlaying() {
        // False until preparation completes, and again after an error.
        return prepared && player.isPlaying();
    }

    @Override
    public int getCurrentPosition() {
        // Before preparation and after an error, position and duration read as 0 milliseconds.
        return prepared ? player.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public void mute() {
        // The flag is kept in playerConfig so it still applies to a player created later;
        // applyVolume uses it at once if a player exists.
        playerConfig.mute = true;
        applyVolume();
    }

    public void unMute() {
        playerConfig.mute = false;
        applyVolume();
    }

    public void applyVolume() {
        if (player != null) {
            // Volume 0 when muted and full volume 1 otherwise, the same on the left and right
            // channels.
            float volume = playerConfig.mute ? 0f : 1f;
            player.setVolume(volume, volume);
        }
    }

    // 开始或继续播放后让控制器重新上报进度
    public void updateProgress() {
        if (videoController != null) {
            // Removing before posting keeps repeated starts from queuing duplicate copies of the
            // task.
            videoController.removeCallbacks(videoController.updateProgressTask);
            videoController.post(videoController.updateProgressTask);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Marked prepared even when playback is not wanted, so a later start() resumes through the
        // prepared branch.
        prepared = true;
        if (playWhenPrepared) {
            mp.start();
            // Reported only when playback begins here, not when start() resumes later;
            // videoListener is used without a null check, so it must be set before preparation
            // completes.
            videoListener.onVideoStarted();
            updateProgress();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // prepared stays true, so a later start() takes the resume branch, which for
        // android.media.MediaPlayer plays again from the beginning.
        videoListener.onVideoCompleted();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        //出错后不能再播放
        prepared = false;
        Log.e("HRVideoAdView", "onError: what=" + what + ",extra=" + extra);
        videoListener.onVideoError(what, extra);
        // Returning true marks the error as handled, so MediaPlayer does not call onCompletion
        // afterwards.
        return true;
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
        // A player created before the texture was ready receives its surface here.
        surface = new Surface(surfaceTexture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surfaceTexture) {
        // Detaching the player before releasing the Surface stops it from rendering into a
        // released surface.
        if (player != null) {
            player.setSurface(null);
        }
        surface.release();
        surface = null;
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surfaceTexture) {
    }
}
