/*
 * Base frame layout for video controls: on construction it inflates the subclass layout into
 * itself, and once attached or made visible it runs a repeating task that reads the player
 * position and passes it to a progress listener. setMediaPlayer must supply the player before any
 * position is reported. The loop reschedules itself only while that player reports playing, so it
 * stops on pause and starts again on the next attach or visibility change.
 */
package com.brasaren.api.video.base;

import sdk.internal.core.video.player.ProgressListener;
import sdk.internal.core.video.player.MediaPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class BaseVideoController extends FrameLayout {
    public StringBuilder formatBuilder;
    public MediaPlayer mediaPlayer;


    public BaseVideoController(@NonNull Context context) {
        this(context, null);
    }

    public BaseVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoController(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Runs from the constructor, before subclass field initializers, so getLayoutId must return a
     * value that does not depend on subclass fields.
     */
    public void initView() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        formatBuilder = new StringBuilder();
        setClickable(true);
        setFocusable(true);
    }



    /**
     *
     * 格式为；13:00
     */
    public String getCurrentSystemTime() {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return format.format(new Date());
    }

    public abstract int getLayoutId();

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the progress loop; if no player is set yet, the task runs once and does not
        // reschedule.
        post(updateProgressTask);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            post(updateProgressTask);
        }
    }

    // Reports the playback position and reschedules itself while the video is playing
    public Runnable updateProgressTask = new Runnable() {
        @Override
        public void run() {
            // attaching and becoming visible both post this task: one loop is kept
            removeCallbacks(this);
            if (mediaPlayer != null) {
                int currentPos = mediaPlayer.getCurrentPosition();
                // The controller must be an HRVideoAdController, since its progressListener is
                // read through this cast.
                ProgressListener listener = ((HRVideoAdController) BaseVideoController.this).progressListener;
                if (listener != null) {
                    listener.onProgress(currentPos);
                }
            }
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                // View.postDelayed takes milliseconds, so positions arrive about twice a second
                // while playing.
                postDelayed(updateProgressTask, 500);
            }
        }
    };


    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }


    public void setControllerListener(ProgressListener l) {
    }

    public void setPlayerState(int playerState) {
    }

    public void setPlayState(int playState) {
    }
}
