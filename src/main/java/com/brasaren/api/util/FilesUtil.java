/*
 * Writes and reads whole named files in the app's private files directory: UTF-8 text on write,
 * raw bytes on read. Failures are logged through HRLogUtil and swallowed, so SaveData reports
 * nothing and getDataByte returns null.
 */
package com.brasaren.api.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 应用私有 files 目录下的数据读写
 */
public class FilesUtil {

    public static void SaveData(Context context, String name, String data) {
        // MODE_PRIVATE replaces any existing content of the file rather than appending to it.
        try (FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            HRLogUtil.e("SaveData " + name + ": " + e.getMessage());
        }
    }

    /**
     * @return 文件内容，不存在或读取失败时为 null
     */
    public static byte[] getDataByte(Context context, String name) {
        // Checking existence first returns null for a missing file without logging an error.
        if (!context.getFileStreamPath(name).exists()) {
            return null;
        }
        try (FileInputStream in = context.openFileInput(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (Exception e) {
            HRLogUtil.e("getDataByte " + name + ": " + e.getMessage());
            return null;
        }
    }
}
