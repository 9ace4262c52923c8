/*
 * Executor backed by a single worker thread with an unbounded queue, so submitted tasks run one at
 * a time in submission order.
 */
package app.update.task;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * apk下载用的单线程执行器
 */
public class UpdateExecutor implements Executor {
    public final ThreadPoolExecutor executor;

    public UpdateExecutor() {
        // Threads are created by UpdateThreadFactory, which receives this wrapper.
        executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), new UpdateThreadFactory(this));
    }

    @Override
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
