package app.scheduler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import b4.d_2;

import java.util.concurrent.TimeUnit;

import r3.g_2;
import r3.l_2;

class HandlerScheduler extends g_2 {
    private final Handler handler;

    HandlerScheduler(Looper looper) {
        this.handler = new Handler(looper);
    }

    /**
     * Each worker removes only the messages it posted. Cancelling one worker leaves other workers
     * on the same handler untouched.
     */
    static class HandlerWorker extends g_2.a_2 {
        private volatile boolean disposed;
        private final Handler handler;
        private final s3.b_2 hooks = s3.a_2.a().b();

        HandlerWorker(Handler handler) {
            this.handler = handler;
        }

        @Override
        public l_2 b(v3.a_2 action) {
            // Immediate scheduling is the delayed path with a zero delay.
            return e(action, 0, TimeUnit.MILLISECONDS);
        }

        @Override
        public boolean c() {
            return this.disposed;
        }

        @Override
        public void d() {
            this.disposed = true;
            this.handler.removeCallbacksAndMessages(this);
        }

        @Override
        public l_2 e(v3.a_2 action, long delayTime, TimeUnit unit) {
            // Once disposed, nothing is posted and d_2.c() is returned instead of a live handle.
            if (this.disposed) {
                return d_2.c();
            }
            ScheduledRunnable scheduled = new ScheduledRunnable(this.hooks.c(action), this.handler);
            // tag the message with this worker so d() can drop all pending ones at once
            Message message = Message.obtain(this.handler, scheduled);
            message.obj = this;
            this.handler.sendMessageDelayed(message, unit.toMillis(delayTime));
            // Checked again after posting. If d() ran on another thread before the message was
            // queued, its removeCallbacksAndMessages missed it, so the runnable is removed here.
            if (!this.disposed) {
                return scheduled;
            }
            this.handler.removeCallbacks(scheduled);
            return d_2.c();
        }
    }

    static final class ScheduledRunnable implements Runnable, l_2 {
        private final v3.a_2 action;
        private volatile boolean disposed;
        private final Handler handler;

        ScheduledRunnable(v3.a_2 action, Handler handler) {
            this.action = action;
            this.handler = handler;
        }

        @Override
        public boolean c() {
            return this.disposed;
        }

        @Override
        public void d() {
            this.disposed = true;
            this.handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            try {
                this.action.call();
            } catch (Throwable e) {
                // The error is not rethrown. It goes to the z3.f_2 handler and then to the current
                // thread's uncaught exception handler. u3.f_2 only changes the message text.
                IllegalStateException ise;
                if (e instanceof u3.f_2) {
                    ise = new IllegalStateException("Exception thrown on Scheduler.Worker thread. Add `onError` handling.", e);
                } else {
                    ise = new IllegalStateException("Fatal Exception thrown on Scheduler.Worker thread.", e);
                }
                z3.f_2.c().b().a(ise);
                Thread thread = Thread.currentThread();
                thread.getUncaughtExceptionHandler().uncaughtException(thread, ise);
            }
        }
    }

    @Override
    public g_2.a_2 a() {
        // A new worker is made per call, all sharing the one handler.
        return new HandlerWorker(this.handler);
    }
}
