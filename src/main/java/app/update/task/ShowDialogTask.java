/*
 * Shows the dialog already stored in the manager; UpdateDownloadTask posts it after creating that
 * dialog.
 */
package app.update.task;

public class ShowDialogTask implements Runnable {
    public final UpdateManager manager;

    public ShowDialogTask(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.dialog.show();
    }
}
