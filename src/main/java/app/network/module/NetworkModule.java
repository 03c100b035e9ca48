/*
 * Holds the Android Context and a Gson instance that ContextProvider and GsonProvider read back.
 * The constructor also configures an OkHttp client with body-level logging and 60-second connect
 * and call timeouts.
 */
package app.network.module;

import android.content.Context;

import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class NetworkModule {
    public Context context;
    public Gson gson;

    public NetworkModule(Context context) {
        this.context = context;

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BODY;
        if (level == null) {
            throw new NullPointerException("level == null. Use Level.NONE instead.");
        }
        logging.setLevel(level);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(60L, TimeUnit.SECONDS);
        builder.callTimeout(60L, TimeUnit.SECONDS);
        builder.addInterceptor(logging);
        OkHttpClient okClient = builder.build();

        // Created once per module, so GsonProvider returns this same instance to every consumer
        // while the field is unchanged.
        gson = new Gson();
    }
}
