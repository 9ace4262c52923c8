/*
 * Application that requests device ids at start-up and keeps the OAID support state in
 * process-wide static fields.
 */
package com.brasaren.api;

import android.app.Application;

import ads.oaid.OaidHelper;

public class HRApplication extends Application {
    //设备OAID，由OaidHelper写入
    public static String oaid = "";
    //是否支持OAID
    public static boolean isSupportOaid = true;
    //不支持时的错误码
    public static int errorCode = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        //获取OAID
        new OaidHelper(new OaidHelper.OaidCallback() {
        }).requestDeviceIds(this);
    }

    public static void setIsSupportOaid(boolean isSupport) {
        isSupportOaid = isSupport;
    }

    /**
     * Records both the support flag and the reason code; the one-argument form leaves errorCode as
     * it was.
     */
    public static void setIsSupportOaid(boolean isSupport, int errCode) {
        isSupportOaid = isSupport;
        errorCode = errCode;
    }
}
