package ad.sdk.core.video.listener;

/**
 * Told when a dialog is closed by its button.
 */
public interface DialogListener {

    default void onDismiss() {
    }
}
