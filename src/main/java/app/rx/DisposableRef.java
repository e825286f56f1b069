/*
 * Holds one Disposable that can be swapped atomically until the holder is disposed; from then on
 * it holds DisposedSentinel.INSTANCE. replace and dispose use compare-and-set and get-and-set, so
 * a Disposable handed in after disposal is disposed at once instead of being lost.
 */
package app.rx;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.disposables.Disposable;

public final class DisposableRef extends AtomicReference<Disposable> implements Disposable {

    private static final long serialVersionUID = 995205034283130269L;

    public DisposableRef() {
    }

    public DisposableRef(final Disposable value) {
        lazySet(value);
    }

    /**
     * Loops until its compare-and-set wins, returning false only once disposed. The replaced value
     * is not disposed.
     */
    public boolean replace(final Disposable value) {
        for (; ; ) {
            Disposable current = get();
            if (current == DisposedSentinel.INSTANCE) {
                if (value != null) {
                    value.dispose();
                }
                return false;
            } else {
                if (compareAndSet(current, value)) {
                    return true;
                }
            }
        }
    }

    @Override
    public boolean isDisposed() {
        return get() == DisposedSentinel.INSTANCE;
    }

    @Override
    public void dispose() {
        Disposable current = get();
        if (current != DisposedSentinel.INSTANCE) {
            current = getAndSet(DisposedSentinel.INSTANCE);
            if (current != DisposedSentinel.INSTANCE && current != null) {
                current.dispose();
            }
        }
    }
}
