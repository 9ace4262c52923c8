package ad.sdk.core.video.config;

/**
 * Player settings handed to the video view.
 */
public class PlayerConfig {
    //是否静音
    public boolean mute;

    public PlayerConfig() {
    }

    public PlayerConfig(PlayerConfig config) {
        this.mute = config.mute;
    }
}
