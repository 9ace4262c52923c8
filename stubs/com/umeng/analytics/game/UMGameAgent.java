// Plain stand-in for the Umeng game analytics agent (not Umeng's code): only pay, which logs the
// payment instead of sending it.
package com.umeng.analytics.game;

import android.util.Log;

public class UMGameAgent {
    public static final String TAG = "UMGameAgent";

    // 充值统计：金额、道具、数量、单价、支付渠道
    public static void pay(double money, String item, int number, double price, int source) {
        Log.i(TAG, "pay: money=" + money + ", item=" + item + ", number=" + number
                + ", price=" + price + ", source=" + source);
    }
}
