package app.scheduler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import rx.subscriptions.Subscriptions;

import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.Subscription;
import rx.android.plugins.RxAndroidPlugins;
import rx.android.plugins.RxAndroidSchedulersHook;
import rx.exceptions.OnErrorNotImplementedException;
import rx.functions.Action0;
import rx.plugins.RxJavaPlugins;

class HandlerScheduler extends Scheduler {
    private final Handler handler;

    HandlerScheduler(Looper looper) {
        this.handler = new Handler(looper);
    }

    /**
     * Each worker removes only the messages it posted. Cancelling one worker leaves other workers
     * on the same handler untouched.
     */
    static class HandlerWorker extends Scheduler.Worker {
        private volatile boolean disposed;
        private final Handler handler;
        private final RxAndroidSchedulersHook hooks = RxAndroidPlugins.getInstance().getSchedulersHook();

        HandlerWorker(Handler handler) {
            this.handler = handler;
        }

        @Override
        public Subscription schedule(Action0 action) {
            // Immediate scheduling is the delayed path with a zero delay.
            return schedule(action, 0, TimeUnit.MILLISECONDS);
        }

        @Override
        public boolean isUnsubscribed() {
            return this.disposed;
        }

        @Override
        public void unsubscribe() {
            this.disposed = true;
            this.handler.removeCallbacksAndMessages(this);
        }

        @Override
        public Subscription schedule(Action0 action, long delayTime, TimeUnit unit) {
            // Once disposed, nothing is posted and Subscriptions.unsubscribed() is returned instead of a live handle.
            if (this.disposed) {
                return Subscriptions.unsubscribed();
            }
            ScheduledRunnable scheduled = new ScheduledRunnable(this.hooks.onSchedule(action), this.handler);
            // tag the message with this worker so unsubscribe() can drop all pending ones at once
            Message message = Message.obtain(this.handler, scheduled);
            message.obj = this;
            this.handler.sendMessageDelayed(message, unit.toMillis(delayTime));
            // Checked again after posting. If unsubscribe() ran on another thread before the message was
            // queued, its removeCallbacksAndMessages missed it, so the runnable is removed here.
            if (!this.disposed) {
                return scheduled;
            }
            this.handler.removeCallbacks(scheduled);
            return Subscriptions.unsubscribed();
        }
    }

    static final class ScheduledRunnable implements Runnable, Subscription {
        private final Action0 action;
        private volatile boolean disposed;
        private final Handler handler;

        ScheduledRunnable(Action0 action, Handler handler) {
            this.action = action;
            this.handler = handler;
        }

        @Override
        public boolean isUnsubscribed() {
            return this.disposed;
        }

        @Override
        public void unsubscribe() {
            this.disposed = true;
            this.handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            try {
                this.action.call();
            } catch (Throwable e) {
                // The error is not rethrown. It goes to the RxJavaPlugins error handler and then to the current
                // thread's uncaught exception handler. OnErrorNotImplementedException only changes the message text.
                IllegalStateException ise;
                if (e instanceof OnErrorNotImplementedException) {
                    ise = new IllegalStateException("Exception thrown on Scheduler.Worker thread. Add `onError` handling.", e);
                } else {
                    ise = new IllegalStateException("Fatal Exception thrown on Scheduler.Worker thread.", e);
                }
                RxJavaPlugins.getInstance().getErrorHandler().handleError(ise);
                Thread thread = Thread.currentThread();
                thread.getUncaughtExceptionHandler().uncaughtException(thread, ise);
            }
        }
    }

    @Override
    public Scheduler.Worker createWorker() {
        // A new worker is made per call, all sharing the one handler.
        return new HandlerWorker(this.handler);
    }
}
