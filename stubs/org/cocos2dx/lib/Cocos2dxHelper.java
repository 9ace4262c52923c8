// Plain stand-in for the Cocos2d-x engine helper (not the engine's code): only runOnGLThread.
// The engine's GL thread is played by one thread of its own named "GL".
package org.cocos2dx.lib;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxHelper {
    public static final String TAG = "Cocos2dxHelper";
    public static final ExecutorService glThread = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "GL");
        thread.setDaemon(true);
        return thread;
    });

    // 在 GL 线程上执行
    public static void runOnGLThread(Runnable runnable) {
        Log.i(TAG, "runOnGLThread: " + runnable);
        glThread.execute(runnable);
    }
}
