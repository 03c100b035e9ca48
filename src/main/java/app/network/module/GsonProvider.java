/*
 * Dagger factory returning the Gson held by NetworkModule, read from the module field on each get
 * call.
 */
package app.network.module;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provider of the {@link Gson} held by {@link NetworkModule}.
 */
public final class GsonProvider implements Factory<Gson> {
    public final NetworkModule module;

    public GsonProvider(NetworkModule module) {
        this.module = module;
    }

    @Override
    public Gson get() {
        Gson gson = module.gson;
        // A null gson fails here with NullPointerException rather than being returned.
        Preconditions.checkNotNull(gson, "Cannot return null from a non-@Nullable @Provides method");
        return gson;
    }
}
