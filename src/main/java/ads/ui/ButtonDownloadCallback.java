/*
 * Reports code 2 for the ad held by a DownloadButtonListener once its download completes; start
 * and failure do nothing.
 */
package ads.ui;

import ads.sdk.core.download.DownloadCallback;
import ads.sdk.core.report.AdReporter;

public class ButtonDownloadCallback implements DownloadCallback {
    public final AdPagerAdapter.DownloadButtonListener downloadListener;

    public ButtonDownloadCallback(AdPagerAdapter.DownloadButtonListener listener) {
        downloadListener = listener;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onComplete() {
        AdReporter.report(downloadListener.adapter.context, downloadListener.productId, downloadListener.advId, downloadListener.planId, 2);
    }

    @Override
    public void onFail() {
    }
}
