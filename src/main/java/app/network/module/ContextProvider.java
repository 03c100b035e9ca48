/*
 * Dagger factory that hands out the Context stored in NetworkModule, reading the module field anew
 * on each get call.
 */
package app.network.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provider of the {@link Context} held by {@link NetworkModule}.
 */
public final class ContextProvider implements Factory<Context> {
    public final NetworkModule module;

    public ContextProvider(NetworkModule module) {
        this.module = module;
    }

    @Override
    public Context get() {
        Context context = module.context;
        // A null context fails here with NullPointerException instead of reaching the dependent
        // providers.
        Preconditions.checkNotNull(context, "Cannot return null from a non-@Nullable @Provides method");
        return context;
    }
}
