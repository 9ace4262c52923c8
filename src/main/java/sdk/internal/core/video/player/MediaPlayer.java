package sdk.internal.core.video.player;

/**
 * The player controls a video controller may use.
 */
public interface MediaPlayer {

    int getCurrentPosition();

    int getDuration();

    boolean isPlaying();

    void start();

    void pause();
}
