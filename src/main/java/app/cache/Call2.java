/*
 * Contract for a call that runs and reports through a Callback2.
 */
package app.cache;

import net.melsatia.Callback2;

public interface Call2<T> {
    void execute(Callback2<T> callback);
}
