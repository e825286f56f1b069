package net.melsatia;

import com.lzy.okgo.request.base.c_2;
import download.ResponseParser;
import model.Progress;
import model.Response;

/**
 * Lifecycle hooks on top of ResponseParser, so one object both parses the response into T and
 * receives the results.
 */
public interface Callback2<T> extends ResponseParser<T> {

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onStart(Progress progress);

    void onFinish();

    void onRequest(c_2<T, ? extends c_2> request);

    void onUploadProgress(Progress progress);

    void onCacheSuccess(Response<T> response);
}
