/*
 * Lazily created singleton holding a Handler on the main looper, which ToastUtil, HttpRequestTask
 * and AdvCache use to run callbacks on the UI thread.
 */
package sdk.ads.core.plan;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程Handler
 */
public class MainThreadPoster {
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    public static volatile MainThreadPoster instance = null;
    public final Handler handler;

    public MainThreadPoster() {
        // Bound to the main looper explicitly, so an instance first created on a worker thread
        // still posts to the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    public static MainThreadPoster getInstance() {
        if (instance == null) {
            synchronized (MainThreadPoster.class) {
                if (instance == null)
                    instance = new MainThreadPoster();
            }
        }
        return instance;
    }
}
