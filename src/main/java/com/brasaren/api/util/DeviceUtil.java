/*
 * Collects device identifiers and properties, and can hide the system bars. The IMEI and IMSI
 * getters check READ_PHONE_STATE first and return an empty string, never throwing, when the
 * permission is missing or the call fails. The remaining getters return platform values directly,
 * except the OAID, which is read from HRApplication.
 */
package com.brasaren.api.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.brasaren.api.HRApplication;

public class DeviceUtil {

    public static boolean hasPhoneStatePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * IMEI，没有 READ_PHONE_STATE 权限或系统拒绝时为 ""
     */
    public static String getImei(Context context) {
        if (!hasPhoneStatePermission(context)) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // On Android 10 and later this throws SecurityException for ordinary apps even when
            // they hold the permission, which lands in the catch below.
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            HRLogUtil.e("getImei: " + e.getMessage());
            return "";
        }
    }

    /**
     * IMSI，没有 READ_PHONE_STATE 权限或系统拒绝时为 ""
     */
    public static String getIMSI(Context context) {
        if (!hasPhoneStatePermission(context)) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getSubscriberId can return null without a SIM, which is mapped to "".
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            HRLogUtil.e("getIMSI: " + e.getMessage());
            return "";
        }
    }

    public static String getOaid() {
        // Reads the static field at call time, so the value depends on HRApplication having stored
        // it first.
        return HRApplication.oaid;
    }

    public static String getAndroidId(Context context) {
        // The value can be null. From Android 8.0 it is scoped to the app signing key and the
        // user.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 隐藏状态栏和导航栏（沉浸式）
     */
    public static void HideSystemUi(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // IMMERSIVE_STICKY lets a swipe reveal the bars briefly before they hide again. The LAYOUT
        // flags keep the content laid out at full size, so it does not jump when the bars show or
        // hide.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
