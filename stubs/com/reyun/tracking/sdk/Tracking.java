// Plain stand-in for the Reyun tracking SDK (not Reyun's code): only setPayment, which logs the
// payment instead of sending it.
package com.reyun.tracking.sdk;

import android.util.Log;

public class Tracking {
    public static final String TAG = "Tracking";

    // 充值统计：订单号、支付方式、币种、金额
    public static void setPayment(String transactionId, String paymentType, String currencyType, float amount) {
        Log.i(TAG, "setPayment: transactionId=" + transactionId + ", paymentType=" + paymentType
                + ", currency=" + currencyType + ", amount=" + amount);
    }
}
