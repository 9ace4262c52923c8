// Plain stand-in for the ByteDance AppLog game report helper (not ByteDance's code): only
// onEventPurchase, which logs the purchase instead of sending it.
package com.bytedance.applog;

import android.util.Log;

public class GameReportHelper {
    public static final String TAG = "GameReportHelper";

    // 付费上报：商品类型、名称、编号、数量、支付渠道、币种、是否成功、金额
    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        Log.i(TAG, "onEventPurchase: type=" + contentType + ", name=" + contentName + ", id=" + contentId
                + ", number=" + contentNumber + ", channel=" + paymentChannel + ", currency=" + currency
                + ", success=" + isSuccess + ", amount=" + currencyAmount);
    }
}
