/*
 * Shows a short toast from any thread: directly on the main thread, otherwise by posting to the
 * shared main-thread Handler from MainThreadPoster.
 */
package com.brasaren.api.util;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import sdk.ads.core.plan.MainThreadPoster;

public class ToastUtil {

    /**
     * 在主线程显示Toast
     */
    public static void showToast(final Context context, final String text) {
        // Toast.makeText fails on a thread without a Looper, so calls from worker threads are
        // posted to the main looper instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            MainThreadPoster.getInstance().handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
