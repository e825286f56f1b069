package net.melsatia;

import app.io.Logger;
import com.lzy.okgo.request.base.c_2;
import model.Progress;
import model.Response;

/**
 * Every hook here does nothing except onError, which logs the response's exception; subclasses
 * still owe onSuccess and ResponseParser's methods.
 */
public abstract class AbstractCallback<T> implements Callback2<T> {

    @Override
    public void onStart(Progress progress) {
    }

    @Override
    public void onError(Response<T> response) {
        Logger.logError(response.getException());
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onRequest(c_2<T, ? extends c_2> request) {
    }

    @Override
    public void onUploadProgress(Progress progress) {
    }

    @Override
    public void onCacheSuccess(Response<T> response) {
    }
}
