/*
 * Reads a whole response body as a String and routes the result. A non-2xx status, a null body and
 * empty text each go to onError wrapped in an IOException; otherwise onSuccess receives the text.
 */
package network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import android.text.TextUtils;

public abstract class StringCallback extends BaseCallback<String> {

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        if (!response.isSuccessful()) {
            notifyFailure(new IOException("Response status code:" + response.code()));
        } else {
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                // string() reads the entire body into memory as one String.
                String text = responseBody.string();
                if (TextUtils.isEmpty(text)) {
                    notifyFailure(new IOException("Response text is empty!"));
                } else {
                    notifySuccess(text);
                }
            } else {
                notifyFailure(new IOException("Response body is null!"));
            }
        }
        // Closes the response after every branch that does not throw, including the failure
        // branches.
        response.close();
    }
}
