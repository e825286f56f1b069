/*
 * Provides one process-wide Scheduler for main-thread work. It uses the scheduler from the
 * RxAndroid plugin hook if one is set, otherwise a HandlerScheduler on the main looper.
 */
package app.scheduler;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import rx.Scheduler;
import rx.android.plugins.RxAndroidPlugins;

public final class MainScheduler {
    private static final AtomicReference<MainScheduler> INSTANCE = new AtomicReference<>();
    private final Scheduler scheduler;

    private MainScheduler() {
        // a scheduler supplied by the plugin hook wins over the main-looper one
        Scheduler hookScheduler = RxAndroidPlugins.getInstance().getSchedulersHook().getMainThreadScheduler();
        if (hookScheduler != null) {
            scheduler = hookScheduler;
        } else {
            scheduler = new HandlerScheduler(Looper.getMainLooper());
        }
    }

    private static MainScheduler getInstance() {
        MainScheduler instance;
        // Lock-free lazy init. Under contention several instances may be built, but compareAndSet
        // lets only the first one stored win. The losers loop back and return the stored instance.
        do {
            MainScheduler current = INSTANCE.get();
            if (current != null) {
                return current;
            }
            instance = new MainScheduler();
        } while (!INSTANCE.compareAndSet(null, instance));
        return instance;
    }

    public static Scheduler getScheduler() {
        return getInstance().scheduler;
    }
}
