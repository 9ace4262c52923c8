/*
 * Reports code 2 for the ad held by a PictureClickListener once its download completes; start and
 * failure do nothing.
 */
package ads.ui;

import ads.sdk.core.download.DownloadCallback;
import ads.sdk.core.report.AdReporter;

public class PictureDownloadCallback implements DownloadCallback {
    public final AdPagerAdapter.PictureClickListener pictureListener;

    public PictureDownloadCallback(AdPagerAdapter.PictureClickListener listener) {
        pictureListener = listener;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onComplete() {
        AdReporter.report(pictureListener.adapter.context, pictureListener.productId, pictureListener.advId, pictureListener.planId, 2);
    }

    @Override
    public void onFail() {
    }
}
