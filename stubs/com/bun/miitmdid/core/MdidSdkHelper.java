// Plain stand-in for the MSA OAID SDK entry point (not the MSA SDK's code): only InitSdk. It
// answers at once with an id made from the device's ANDROID_ID (its MD5 in hex) and returns 0.
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MdidSdkHelper {
    public static final String TAG = "MdidSdkHelper";

    public static int InitSdk(Context context, boolean logOn, IIdentifierListener listener) {
        Log.i(TAG, "InitSdk: logOn=" + logOn + ", listener=" + listener);
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // 没有 ANDROID_ID 时给不出 id
        boolean support = androidId != null && !androidId.isEmpty();
        String oaid = support ? md5Hex(androidId) : "";
        IdSupplier supplier = () -> oaid;
        Log.i(TAG, "OnSupport: " + support + ", oaid=" + oaid);
        listener.OnSupport(support, supplier);
        return 0;
    }

    public static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
