/*
 * Helpers for the app's cache directory and the files in it. They resolve and create cache
 * subdirectories, hash a file with MD5 to check it against an expected value, decode an image file
 * into an ImageView, and delete a file or a whole directory tree. The MD5 check reads the whole
 * file through getFileMD5, which returns null on any read error, so a failed read counts as a
 * mismatch.
 */
package com.brasaren.api.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileUtil {

    /**
     * 应用缓存目录（外部缓存优先，不可用时用内部缓存）
     */
    public static File getCacheDirectory(Context context) {
        // getExternalCacheDir returns null when external storage is not available, which is why
        // the internal cache directory is the fallback.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir;
    }

    /**
     * 缓存目录下的子目录，不存在则创建
     */
    public static File getCacheDir(Context context, String name) {
        File dir = new File(getCacheDirectory(context), name);
        if (!dir.exists()) {
            // mkdirs also creates any missing parent directories.
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 本地文件存在且内容的MD5与md5一致
     */
    public static boolean checkLocalVideoIsExistByMD5(String md5, File file) {
        // A null expected hash, a missing path or a directory all count as absent, and nothing is
        // read.
        if (md5 == null || !file.isFile()) {
            return false;
        }
        String fileMD5 = getFileMD5(file);
        // Comparing without case lets an uppercase expected hash match the lowercase hex from
        // toHex; a null fileMD5 from a read failure gives false.
        return md5.equalsIgnoreCase(fileMD5);
    }

    /**
     * Streams the file through the digest in 8 KB chunks, so large videos are never held in memory
     * whole. It returns 32 lowercase hex characters, or null on any exception such as a missing or
     * unreadable file.
     */
    public static String getFileMD5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return MD5Util.toHex(digest.digest());
        } catch (Exception e) {
            HRLogUtil.e("getFileMD5: " + e.getMessage());
            return null;
        }
    }

    /**
     * 用本地图片文件设置ImageView
     */
    public static void setImgByLocalFile(ImageView imageView, File file) {
        if (!file.exists()) {
            return;
        }
        // decodeFile returns null for a file that is not a decodable image, and the view is then
        // left unchanged.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * 删除文件或目录
     */
    public static void DeleteFile(File file) {
        if (!file.exists()) {
            return;
        }
        // Children are deleted first because File.delete only removes empty directories; listFiles
        // can return null on an I/O error, which skips the recursion.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    DeleteFile(child);
                }
            }
        }
        file.delete();
    }
}
