/*
 * Holds three executors per instance, each naming its threads after the pool plus a running count,
 * such as serial-1 or parallel-3. All their threads are daemons, so they do not keep the JVM
 * running.
 */
package telvarex.app.ringagent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's executors: background (grows with demand), serial (one task at a time, in order) and
 * parallel (one thread per processor).
 */
public class ThreadPools {
    private final ExecutorService backgroundExecutor = Executors.newCachedThreadPool(factory("background"));
    private final ExecutorService serialExecutor = Executors.newSingleThreadExecutor(factory("serial"));
    /**
     * At least two threads even on one core: one processor gives max(2, 1) = 2, eight give 8.
     */
    private final ExecutorService parallelExecutor = Executors.newFixedThreadPool(
            Math.max(2, Runtime.getRuntime().availableProcessors()), factory("parallel"));

    public ExecutorService getBackgroundExecutor() {
        return backgroundExecutor;
    }

    public ExecutorService getSerialExecutor() {
        return serialExecutor;
    }

    public ExecutorService getParallelExecutor() {
        return parallelExecutor;
    }

    private static ThreadFactory factory(final String name) {
        // Each pool gets its own counter, so numbering starts at 1 in every pool.
        final AtomicInteger count = new AtomicInteger();
        return runnable -> {
            Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
            // Daemon threads do not hold the JVM open, so queued tasks can be dropped when it
            // exits.
            thread.setDaemon(true);
            return thread;
        };
    }
}
