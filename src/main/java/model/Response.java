/*
 * Holds either a body or an exception, made only through success or error, and keeps the raw
 * OkHttp response for its status code.
 */
package model;

/**
 * Result of one request as the callbacks receive it: the parsed body on success, the exception on
 * failure, and the HTTP code of the raw response (-1 when no response came, as with no network).
 */
public final class Response<T> {
    private T body;
    private Throwable exception;
    private okhttp3.Response rawResponse;

    public static <T> Response<T> success(T body, okhttp3.Response rawResponse) {
        Response<T> response = new Response<>();
        response.body = body;
        response.rawResponse = rawResponse;
        return response;
    }

    /**
     * body stays null here, so callers tell success from failure by which of the two is set.
     */
    public static <T> Response<T> error(Throwable exception, okhttp3.Response rawResponse) {
        Response<T> response = new Response<>();
        response.exception = exception;
        response.rawResponse = rawResponse;
        return response;
    }

    public T getBody() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }

    public int getCode() {
        return rawResponse == null ? -1 : rawResponse.code();
    }
}
