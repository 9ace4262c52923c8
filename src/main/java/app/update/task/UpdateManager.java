/*
 * Holds the state of one update as public fields on one shared instance, which UpdateDownloadTask
 * creates and fills and UpdateDialog reads when built.
 */
package app.update.task;

import android.content.Context;

import app.update.dialog.UpdateConfig;
import app.update.dialog.UpdateDialog;

public class UpdateManager {

    public static UpdateManager instance;
    public String apkUrl = "";
    public String apkName = "";
    public String cacheDir;
    public int smallIconRes = -1;
    public UpdateConfig options;
    public String versionName = "";
    public String updateText = "";
    public String updateTitle = "";
    public boolean forceUpdate = false;

    public UpdateDialog dialog;

    public static Context appContext;

}
