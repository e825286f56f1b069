/*
 * Builds GET and POST HttpRequest objects that all share one lazily created OkHttpClient and carry
 * a VersionCode parameter with the app's version code. The client has 15-second read, write and
 * connect timeouts. It logs full bodies to the java.util.logging logger "OkGo" only if cloud sync
 * was enabled when the client was first built. Later changes to that setting don't affect the
 * client already built.
 */
package app.cheat;

import android.content.Context;

import com.norvinor.library.App;
import com.norvinor.library.EmulatorSettings;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import request.HttpRequest;

public class CheatRequestFactory {
    private static OkHttpClient client;

    public static <T> HttpRequest<T> createGetRequest(String url, Context context) {
        // GET requests are tagged with the given context, and the version comes from that context.
        // POST requests take any tag and read the version from the application context.
        return new HttpRequest<T>("GET", url).tag(context).client(buildClient()).params("VersionCode", getVersionCode(context));
    }

    public static <T> HttpRequest<T> createPostRequest(String url, Object tag) {
        return new HttpRequest<T>("POST", url).tag(tag).client(buildClient()).params("VersionCode", getVersionCode(App.getAppContext()));
    }

    private static OkHttpClient buildClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.readTimeout(15, TimeUnit.SECONDS);
            builder.writeTimeout(15, TimeUnit.SECONDS);
            builder.connectTimeout(15, TimeUnit.SECONDS);
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(
                    message -> java.util.logging.Logger.getLogger("OkGo").log(Level.INFO, message));
            loggingInterceptor.setLevel(EmulatorSettings.isCloudSyncEnabled() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
            builder.addInterceptor(loggingInterceptor);
            client = builder.build();
        }
        return client;
    }

    /**
     * Returns 0 when the package lookup throws.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
