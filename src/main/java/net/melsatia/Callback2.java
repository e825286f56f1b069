/*
 * Declares the request lifecycle hooks on top of ResponseParser, so one object both parses the
 * response and receives start, progress, cache, success, error and finish events.
 */
package net.melsatia;

import download.ResponseParser;
import model.Progress;
import model.Response;
import request.HttpRequest;

public interface Callback2<T> extends ResponseParser<T> {

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onDownloadProgress(Progress progress);

    void onFinish();

    void onRequest(HttpRequest<T> request);

    void onUploadProgress(Progress progress);

    void onCacheSuccess(Response<T> response);
}
