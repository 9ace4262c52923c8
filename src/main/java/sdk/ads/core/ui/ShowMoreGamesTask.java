package sdk.ads.core.ui;

import ads.ui.AdListDialog;

import android.app.Activity;

/**
 * Builds and shows a new AdListDialog (type 3, more games) on each run. Run it on the UI thread.
 */
public final class ShowMoreGamesTask implements Runnable {
    public final Activity activity;

    public ShowMoreGamesTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AdListDialog dialog = new AdListDialog(activity);
        dialog.show();
    }
}
