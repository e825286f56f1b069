/*
 * Adapts OkHttp's Callback to onError and onSuccess hooks. Transport failures are printed and then
 * sent to onError; subclasses implement onResponse and report through notifySuccess or
 * notifyFailure.
 */
package network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;

public abstract class BaseCallback<T> implements Callback {
    @Override
    public final void onFailure(Call call, IOException e) {
        e.printStackTrace();
        notifyFailure(e);
    }

    final void notifyFailure(Exception e) {
        onError(e);
    }

    protected void onError(Throwable e) {

    }

    final void notifySuccess(T t) {
        onSuccess(t);
    }

    protected void onSuccess(T t) {

    }
}
