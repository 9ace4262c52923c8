/*
 * Handles a tap on one cell of a four-column ad grid. It reports code 1 for the ad under that cell
 * and, if the ad has a URL, downloads it and reports code 2 on completion.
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
 * 点击事件
 */
public class FourColumnAdClickListener implements View.OnClickListener {
    public final List<AdvInfo> ads;
    public final int row;
    public final int column;
    public final Context context;

    public FourColumnAdClickListener(AdListDialog dialog, List<AdvInfo> ads, int row, int column, Context context) {
        this.ads = ads;
        this.row = row;
        this.column = column;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // Cells map to the list row by row, four per row; for example, row 2, column 1 gives index
        // 2*4+1 = 9. An index past the list end throws.
        String url = ads.get(row * 4 + column).getUrl();
        String apkName = ads.get(row * 4 + column).getApkName();
        String gameName = ads.get(row * 4 + column).getName();
        int productId = ads.get(row * 4 + column).getProductId();
        String advId = ads.get(row * 4 + column).getAdvId();
        String planId = ads.get(row * 4 + column).getPlanId();

        if (!TextUtils.isEmpty(String.valueOf(productId))
                && !TextUtils.isEmpty(String.valueOf(advId))) {
            AdReporter.report(context,productId, advId,planId,1);
        }


        if (!TextUtils.isEmpty(url)) {
            // The callback captures the values read at click time, so its completion report names
            // the same ad as the click report.
            new DownloadUtils(context,url,apkName,gameName,new DownloadCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFail() {

                }

                @Override
                public void onComplete() {
                    AdReporter.report(context,productId, advId,planId,2);
                }
            });
        }
    }
}
