package app.network.module;

import android.content.Context;

import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import n.y;

/**
 * Holds the context and one default Gson instance. ContextProvider and GsonProvider read these
 * fields on every call.
 */
public class NetworkModule {
    public Context context;
    public Gson gson;

    public NetworkModule(Context context) {
        this.context = context;

        n.j0.a logging = new n.j0.a();
        n.j0.a.a_2 level = n.j0.a.a_2.BODY;
        if (level == null) {
            throw new NullPointerException("level == null. Use Level.NONE instead.");
        }
        logging.b = level;

        y.b_2 builder = new y.b_2();
        // Both timeouts set here are 60 seconds.
        builder.y_2 = n.i0.c_2.a("timeout", 60L, TimeUnit.SECONDS);
        builder.x = n.i0.c_2.a("timeout", 60L, TimeUnit.SECONDS);
        builder.e.add(logging);
        y okClient = new y(builder);

        gson = new Gson();
    }
}
