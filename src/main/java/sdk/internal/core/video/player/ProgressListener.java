package sdk.internal.core.video.player;

/**
 * Playback position updates from the video controller.
 */
public interface ProgressListener {

    // current position in milliseconds
    void onProgress(int ms);
}
