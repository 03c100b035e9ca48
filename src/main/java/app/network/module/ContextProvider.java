package app.network.module;

import android.content.Context;

import app.utils.z;

/**
 * Provider of the {@link Context} held by {@link NetworkModule}.
 */
public final class ContextProvider implements h.b.b_2 {
    public final NetworkModule module;

    public ContextProvider(NetworkModule module) {
        this.module = module;
    }

    /**
     * Returns the module's field directly, so every caller receives the context that was passed to
     * NetworkModule.
     */
    @Override
    public Object get() {
        Context context = module.context;
        z.f(context, "Cannot return null from a non-@Nullable @Provides method");
        return context;
    }
}
