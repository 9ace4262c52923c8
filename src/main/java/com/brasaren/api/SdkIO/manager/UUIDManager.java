/*
 * Gives the device a GUID that survives restarts by keeping it in a file named hrsdk_guid. The
 * file lives in the external files directory, or in internal storage when external storage is
 * unavailable. SaveSdcard reads that file and creates and writes a random UUID when the file is
 * missing, unreadable or blank. It publishes the result in the static uuid field and copies the
 * bytes stored under hrsdk_files_tool into AppConfig.cacheGuid.
 */
package com.brasaren.api.SdkIO.manager;

import android.content.Context;

import com.brasaren.api.util.FilesUtil;
import com.brasaren.api.util.HRLogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import sdk.ads.core.app.AppConfig;

/**
 * 设备guid：保存在外部 files 目录的文件里，卸载前一直不变
 */
public class UUIDManager {
    public static final String GUID_FILE = "hrsdk_guid";
    public static String uuid;

    public static void SaveSdcard(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is not available, so the GUID falls
        // back to the app's internal files directory.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        File guidFile = new File(dir, GUID_FILE);
        String guid = null;
        if (guidFile.exists()) {
            try (FileInputStream in = new FileInputStream(guidFile)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[256];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                // Trimming drops a trailing newline or spaces; a file holding only whitespace
                // becomes empty and gets a fresh UUID below.
                guid = out.toString("UTF-8").trim();
            } catch (Exception e) {
                HRLogUtil.e("UUIDManager read: " + e.getMessage());
            }
        }
        // A read failure leaves guid null, so a new UUID is written over the stored one and the
        // device identity changes.
        if (guid == null || guid.isEmpty()) {
            guid = UUID.randomUUID().toString();
            // mkdirs creates the directory if needed. A write failure is only logged: uuid is
            // still set for this process, but the next call will find no file and generate
            // another.
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(guidFile)) {
                out.write(guid.getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                HRLogUtil.e("UUIDManager write: " + e.getMessage());
            }
        }
        uuid = guid;
        //上次检查更新时保存的guid
        byte[] cache = FilesUtil.getDataByte(context, "hrsdk_files_tool");
        // When nothing is cached, AppConfig.cacheGuid keeps whatever value it already had.
        if (cache != null) {
            AppConfig.cacheGuid = new String(cache, StandardCharsets.UTF_8);
        }
    }
}
