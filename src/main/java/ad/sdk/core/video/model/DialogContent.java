package ad.sdk.core.video.model;

/**
 * Title and message of a dialog.
 */
public class DialogContent {
    public String title;
    public String message;

    public DialogContent(String title, String message) {
        this.title = title;
        this.message = message;
    }
}
