/*
 * Reads values from the application's manifest meta-data through PackageManager, using a lazily
 * created singleton. Each getter fetches the Bundle again, and falls back to 0 or an empty string
 * when the package or the key is missing.
 */
package com.brasaren.api.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取 application 的 meta-data
 */
public class MetaUtil {
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    public static volatile MetaUtil instance = null;

    public static MetaUtil getInstance() {
        if (instance == null) {
            synchronized (MetaUtil.class) {
                if (instance == null)
                    instance = new MetaUtil();
            }
        }
        return instance;
    }

    public Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data for the application.
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            HRLogUtil.e("MetaUtil: " + e.getMessage());
            return null;
        }
    }

    public int getMetaIntOfApplication(Context context, String key) {
        Bundle metaData = getMetaData(context);
        if (metaData == null) {
            return 0;
        }
        // Bundle.getInt returns 0 for a missing key or for a key that holds a non-int value.
        return metaData.getInt(key);
    }

    public String getMetaStrOfApplication(Context context, String key) {
        Bundle metaData = getMetaData(context);
        // A missing key gives an empty string, never null; otherwise any stored type is turned
        // into text, so an int 123 becomes "123" and a boolean true becomes "true".
        if (metaData == null || metaData.get(key) == null) {
            return "";
        }
        // 纯数字的值在 meta-data 里是数字类型
        return String.valueOf(metaData.get(key));
    }
}
