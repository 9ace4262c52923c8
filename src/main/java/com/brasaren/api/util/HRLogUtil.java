/*
 * Logs under one fixed tag; error messages always reach the log, and info messages only after
 * setDebug(true).
 */
package com.brasaren.api.util;

import android.util.Log;

/**
 * 日志工具，i 只在调试模式下输出
 */
public class HRLogUtil {
    public static final String TAG = "hrsdk";
    public static boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void i(String msg) {
        if (debug) {
            Log.i(TAG, msg);
        }
    }
}
