/*
 * Contract for turning an OkHttp Response into a typed result, failing with IOException.
 */
package download;

import java.io.IOException;

import okhttp3.Response;

/**
 * 将 OkHttp 响应解析为结果对象
 */
public interface ResponseParser<T> {

    T parse(final Response response) throws IOException;

}
