/*
 * The builder methods collect headers and parameters in insertion order, and execute turns them
 * into one OkHttp request on the supplied client, so client must be called before execute. A
 * network failure, a non-2xx status, a parse exception and a parsed body all funnel through
 * deliver. deliver picks onSuccess or onError by whether the Response carries an exception, then
 * calls onFinish in the same main-thread task.
 */
package request;

import android.text.TextUtils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import app.io.DownloadUtils;

import model.Response;

import net.melsatia.Callback2;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * One HTTP request (GET or POST) with its parameters and headers, run asynchronously by execute.
 * The callback hears onRequest at once, then onSuccess or onError and finally onFinish on the main
 * thread; the response is parsed by the callback on the network thread. GET sends the parameters
 * in the query, POST as a form.
 * <p>
 * When the system property {@code emu.server} is set (e.g. {@code http://localhost:8080}), it
 * replaces the scheme, host and port of every URL; unset, URLs stay as written.
 */
public class HttpRequest<T> {
    private final String method;
    private final String url;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private Object tag;
    private OkHttpClient client;

    public HttpRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public HttpRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public HttpRequest<T> client(OkHttpClient client) {
        this.client = client;
        return this;
    }

    /**
     * A later value under the same key replaces the earlier one.
     */
    public HttpRequest<T> params(String key, Object value) {
        // String.valueOf turns a null value into the text "null"; with a LinkedHashMap a replaced
        // key keeps its first position in the query or form.
        params.put(key, String.valueOf(value));
        return this;
    }

    public HttpRequest<T> headers(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public void execute(final Callback2<T> callback) {
        callback.onRequest(this);
        client.newCall(buildRequest()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure leaves no response, so the error carries none.
                deliver(callback, Response.<T>error(e, null));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response rawResponse) {
                try {
                    // A status outside 200–299, e.g. 404, becomes an IOException with message
                    // "HTTP 404" and the body is not parsed.
                    if (!rawResponse.isSuccessful()) {
                        deliver(callback, Response.<T>error(new IOException("HTTP " + rawResponse.code()), rawResponse));
                        return;
                    }
                    deliver(callback, Response.success(callback.parse(rawResponse), rawResponse));
                } catch (Throwable t) {
                    deliver(callback, Response.<T>error(t, rawResponse));
                } finally {
                    // The raw response is closed in every branch once this method returns, while
                    // deliver only posts to the main thread; anything the callbacks need from the
                    // body must therefore be read by parse here.
                    rawResponse.close();
                }
            }
        });
    }

    private static <T> void deliver(final Callback2<T> callback, final Response<T> response) {
        DownloadUtils.runOnUiThread(() -> {
            if (response.getException() == null) {
                callback.onSuccess(response);
            } else {
                callback.onError(response);
            }
            callback.onFinish();
        });
    }

    private Request buildRequest() {
        HttpUrl.Builder urlBuilder = resolveUrl(url).newBuilder();
        Request.Builder builder = new Request.Builder().tag(tag);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        // Only the exact text "POST" sends a form; any other method, including "post" or null,
        // leaves OkHttp's default GET with the parameters in the query.
        if ("POST".equals(method)) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            builder.post(form.build());
        } else {
            for (Map.Entry<String, String> param : params.entrySet()) {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        return builder.url(urlBuilder.build()).build();
    }

    static HttpUrl resolveUrl(String url) {
        HttpUrl httpUrl = HttpUrl.get(url);
        String server = System.getProperty("emu.server");
        if (TextUtils.isEmpty(server)) {
            return httpUrl;
        }
        HttpUrl serverUrl = HttpUrl.get(server);
        return httpUrl.newBuilder()
                .scheme(serverUrl.scheme())
                .host(serverUrl.host())
                .port(serverUrl.port())
                .build();
    }
}
