/*
 * Marks a slot that is already disposed: isDisposed always returns true, and dispose does nothing.
 */
package app.rx;

import io.reactivex.disposables.Disposable;

public enum DisposedSentinel implements Disposable {

    INSTANCE;

    @Override
    public boolean isDisposed() {
        return true;
    }

    @Override
    public void dispose() {
    }
}
