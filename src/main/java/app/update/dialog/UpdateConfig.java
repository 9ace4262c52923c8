/*
 * Mutable update settings with public defaults: useApkSavePath, buttonSelector and forceUpdate
 * off, showNotification on.
 */
package app.update.dialog;

import java.util.ArrayList;
import java.util.List;

import app.update.listener.DownloadListener;

/**
 * 更新弹窗和下载的配置，颜色和资源 -1 表示未设置
 */
public class UpdateConfig {
    public boolean useApkSavePath = false;
    public boolean showNotification = true;
    public boolean buttonSelector = false;
    public boolean forceUpdate = false;
    /**
     * Starts as an empty list rather than null, so listeners can be added straight away.
     */
    public List<DownloadListener> downloadListeners = new ArrayList<>();
    public int backgroundRes = -1;
    public int textColor = -1;
    public int bgColor = -1;
    public int progressColor = -1;
}
