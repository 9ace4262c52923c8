/*
 * Provides one shared OkHttpClient with a 10 s connect timeout and a 30 s read timeout.
 * DownloadService uses the same client. DownloadFile enqueues a GET request and does all streaming
 * and file work on an OkHttp background thread. It reports whole-percentage progress as it changes
 * and sends every failure path to listener.onFailure instead of progress 100.
 */
package com.brasaren.api.common.net;

import ads.sdk.core.download.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkhttpNetwork {
    /**
     * A single client shares its connection pool and threads across callers, so changing these
     * timeouts also changes DownloadService's downloads.
     */
    public static OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10L, TimeUnit.SECONDS)
            .readTimeout(30L, TimeUnit.SECONDS)
            .build();

    /**
     * 后台下载文件，先写入 .tmp，完成后改名；进度以百分比回调，最后一次为100
     */
    public static void DownloadFile(String url, final File file, final DownloadListener listener) {
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for a malformed URL. That
            // failure is reported synchronously on the caller's thread, not on OkHttp's.
            request = new Request.Builder().url(url).get().build();
        } catch (Exception e) {
            listener.onFailure("invalid url: " + url);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Runs on an OkHttp background thread, as does onResponse, so listeners must
                // switch threads themselves before touching views.
                listener.onFailure(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                File tmpFile = new File(file.getPath() + ".tmp");
                // try-with-resources closes the response body on every path, including the early
                // returns.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        listener.onFailure("http code " + response.code());
                        return;
                    }
                    long total = body.contentLength();
                    long current = 0;
                    int lastProgress = -1;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmpFile)) {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            current += len;
                            // Skipped when contentLength is -1, so a download of unknown length
                            // reports only the final 100.
                            if (total > 0) {
                                int progress = (int) (current * 100 / total);
                                // Example: a 1,000,000-byte file at 995,000 bytes gives 99 and is
                                // reported; at 1,000,000 it gives 100, which is held back until
                                // the rename succeeds. Several small chunks within one percent are
                                // reported once.
                                if (progress != lastProgress && progress < 100) {
                                    lastProgress = progress;
                                    listener.onProgress(progress);
                                }
                            }
                        }
                    }
                    // An existing target is removed first, because renameTo over an existing file
                    // depends on the platform.
                    if (file.exists()) {
                        file.delete();
                    }
                    if (!tmpFile.renameTo(file)) {
                        listener.onFailure("rename failed: " + file.getPath());
                        return;
                    }
                    listener.onProgress(100);
                } catch (Exception e) {
                    // Removes the partial temp file left by a failed read, write or callback.
                    tmpFile.delete();
                    listener.onFailure(e.getMessage());
                }
            }
        });
    }
}
