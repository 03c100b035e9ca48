package app.network.module;

import com.google.gson.Gson;

import app.utils.z;

/**
 * Provider of the {@link Gson} held by {@link NetworkModule}.
 */
public final class GsonProvider implements h.b.b_2 {
    public final NetworkModule module;

    public GsonProvider(NetworkModule module) {
        this.module = module;
    }

    /**
     * Returns the single Gson held by the module, so every caller shares that instance.
     */
    @Override
    public Object get() {
        Gson gson = module.gson;
        z.f(gson, "Cannot return null from a non-@Nullable @Provides method");
        return gson;
    }
}
