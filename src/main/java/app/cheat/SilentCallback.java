package app.cheat;

import model.Progress;

import net.melsatia.Callback2;

import okhttp3.Response;

import request.HttpRequest;

/**
 * Ignores every event, and parse parses nothing and returns null. Errors only have their stack trace
 * printed.
 */
public class SilentCallback<T> implements Callback2<T> {
    @Override
    public void onUploadProgress(Progress progress) {
    }

    @Override
    public void onRequest(HttpRequest<T> request) {
    }

    @Override
    public void onSuccess(model.Response<T> data) {
    }

    @Override
    public void onError(model.Response<T> data) {
        data.getException().printStackTrace();
    }

    @Override
    public void onFinish() {
    }

    @Override
    public T parse(Response response) {
        return null;
    }

    @Override
    public void onDownloadProgress(Progress progress) {
    }

    @Override
    public void onCacheSuccess(model.Response<T> data) {
    }
}
