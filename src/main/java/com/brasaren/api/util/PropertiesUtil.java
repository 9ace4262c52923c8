/*
 * Loads a properties file from the APK's assets and returns one key's value. The result is null
 * when the file cannot be opened or parsed, or when the key is absent. The file is read again on
 * every call.
 */
package com.brasaren.api.util;

import android.content.Context;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * 读取 assets 下的 properties 文件
 */
public class PropertiesUtil {

    public static String getString(Context context, String file, String key) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(file)) {
            // Reading through a UTF-8 reader keeps non-ASCII values intact, since Properties.load
            // on a raw InputStream assumes ISO-8859-1.
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (Exception e) {
            HRLogUtil.e("PropertiesUtil " + file + ": " + e.getMessage());
            return null;
        }
        return properties.getProperty(key);
    }
}
