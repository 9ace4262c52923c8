/*
 * Creates a new AdDialog with the activity as its context and shows it each time the task runs.
 */
package ads.ui;

import android.app.Activity;

public final class ShowDialogTask implements Runnable {
  public final Activity activity;

  public ShowDialogTask(Activity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    AdDialog dialog = new AdDialog(activity);
    dialog.show();
  }
}
