/*
 * Handles a tap that downloads a single ad. It reports code 1 for the ad at the given position
 * and, if the ad has a URL, starts a download that reports code 2 on completion.
 */
package ads.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.brasaren.api.bean.AdvInfo;
import com.brasaren.api.util.DownloadUtils;

import ads.sdk.core.download.DownloadCallback;
import ads.sdk.core.report.AdReporter;

import java.util.List;

/**
 * 点击下载事件
 */
public class SingleAdClickListener implements View.OnClickListener {

    public final List<AdvInfo> ads;
    public final int position;
    public final Context context;

    public SingleAdClickListener(AdListDialog dialog, List<AdvInfo> ads, int position, Context context) {
        this.ads = ads;
        this.position = position;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // The ad is read from the list at click time, not at construction, so a list changed in
        // between yields the current entry; an out-of-range position throws.
        String url = ads.get(position).getUrl();
        String apkName = ads.get(position).getApkName();
        String gameName = ads.get(position).getName();
        int productId = ads.get(position).getProductId();
        String advId = ads.get(position).getAdvId();
        String planId = ads.get(position).getPlanId();

        if (!TextUtils.isEmpty(String.valueOf(productId))
                && !TextUtils.isEmpty(String.valueOf(advId))) {
            AdReporter.report(context,productId, advId,planId,1);
        }

        if (!TextUtils.isEmpty(url)) {
            // The anonymous callback captures these locals, so the completion report carries the
            // same ids as the click report above.
            new DownloadUtils(context,url,apkName,gameName,new DownloadCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFail() {

                }

                @Override
                public void onComplete() {
                    AdReporter.report( context,productId, advId,planId,2);
                }
            });
        }
    }
}
