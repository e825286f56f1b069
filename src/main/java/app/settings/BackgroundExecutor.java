/*
 * Holds one app-wide single-thread executor, created lazily through a holder class on the first
 * getInstance call, so submitted Runnables run off the caller's thread one at a time in submission
 * order.
 */
package app.settings;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundExecutor {
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private BackgroundExecutor() {
    }

    public static BackgroundExecutor getInstance() {
        return BackgroundExecutorHolder.instance;
    }

    public void execute(Runnable runnable) {
        if (executor != null) {
            executor.execute(runnable);
        }
    }

    private static class BackgroundExecutorHolder {

        static final BackgroundExecutor instance = new BackgroundExecutor();
    }
}
