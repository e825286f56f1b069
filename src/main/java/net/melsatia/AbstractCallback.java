/*
 * Gives each Callback2 hook an empty default except onError, which logs the response's exception.
 * Subclasses still supply onSuccess and whatever ResponseParser requires.
 */
package net.melsatia;

import app.io.Logger;
import model.Progress;
import model.Response;
import request.HttpRequest;

public abstract class AbstractCallback<T> implements Callback2<T> {

    @Override
    public void onDownloadProgress(Progress progress) {
    }

    @Override
    public void onError(Response<T> response) {
        Logger.logError(response.getException());
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onRequest(HttpRequest<T> request) {
    }

    @Override
    public void onUploadProgress(Progress progress) {
    }

    @Override
    public void onCacheSuccess(Response<T> response) {
    }
}
