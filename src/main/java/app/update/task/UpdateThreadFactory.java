/*
 * Wraps each runnable in a new unstarted thread named "app update thread"; the executor passed to
 * the constructor is not kept.
 */
package app.update.task;

import androidx.annotation.NonNull;

import java.util.concurrent.ThreadFactory;

/**
 * 升级线程工厂类.
 */
public class UpdateThreadFactory implements ThreadFactory {

    public UpdateThreadFactory(UpdateExecutor updateExecutor) {
    }

    @Override
    public Thread newThread(@NonNull Runnable runnable) {
        Thread updateThread = new Thread(runnable);
        updateThread.setName("app update thread");
        return updateThread;
    }

}
