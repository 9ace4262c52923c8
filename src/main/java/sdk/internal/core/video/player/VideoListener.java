package sdk.internal.core.video.player;

/**
 * Playback state callbacks of the video view.
 */
public interface VideoListener {

    // playback has started
    void onVideoStarted();

    // playback reached the end
    void onVideoCompleted();

    // the player failed (android.media.MediaPlayer what / extra)
    void onVideoError(int what, int extra);
}
