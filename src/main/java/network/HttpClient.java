/*
 * Builds and enqueues OkHttp requests. With no params it sends a GET; otherwise it sends a POST
 * whose body is URL-encoded form data, or multipart form data when any file param exists. The
 * instance creates one client and keeps only the last enqueued Call, so cancel stops that call and
 * no earlier one.
 */
package network;

import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpClient {
    private final OkHttpClient client;
    private Call call;

    public HttpClient() {
        client = new OkHttpClient.Builder()
                .build();
    }

    /**
     * Each file becomes a part named by its map key, with the file's own name as the filename; the
     * string params are then added as plain form fields after the files.
     */
    private static RequestBody buildRequestBody(RequestParams params) {
        Map<String, RequestParams.FileParam> fileParams = params.getFileParams();
        if (fileParams.isEmpty()) {
            FormBody.Builder builder;
            builder = new FormBody.Builder();
            addParams(builder, params);
            return builder.build();
        } else {
            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);
            for (String key : fileParams.keySet()) {
                RequestParams.FileParam fileParam = fileParams.get(key);
                RequestBody requestBody = RequestBody.create(MediaType.parse(fileParam.contentType),
                        fileParam.file);
                builder.addFormDataPart(key, fileParam.file.getName(), requestBody);
            }
            addParams(builder, params);
            return builder.build();
        }
    }

    /**
     * Takes Object so both builder types can share one loop; a builder of any other type gets no
     * fields.
     */
    private static void addParams(Object builder, RequestParams params) {
        boolean formBuilder = builder instanceof FormBody.Builder;
        boolean multipartBuilder = builder instanceof MultipartBody.Builder;
        for (Map.Entry<String, String> entry : params.getStringParams().entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (formBuilder) {
                ((FormBody.Builder) builder).add(key, value);
            } else if (multipartBuilder) {
                ((MultipartBody.Builder) builder).addFormDataPart(key, value);
            }
        }
    }

    private static Call newCall(OkHttpClient client, String url, RequestParams params) {
        Call call;
        // Null or empty params give a GET. A single string param turns the same URL into a POST.
        if (params == null || params.hasNoParams()) {
            Request request = new Request.Builder().url(url).build();
            call = client.newCall(request);
        } else {
            Request.Builder builder = new Request.Builder().url(url);
            RequestBody requestBody = buildRequestBody(params);
            builder.post(requestBody);
            call = client.newCall(builder.build());
        }
        return call;
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * enqueue returns at once, and the callback runs later on an OkHttp thread rather than the
     * caller's thread.
     */
    public void enqueueRequest(String url, RequestParams params, BaseCallback<?> callback) {
        call = newCall(client, url, params);
        call.enqueue(callback);
    }
}
