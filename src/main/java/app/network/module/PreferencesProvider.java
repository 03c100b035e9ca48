package app.network.module;

import android.content.Context;
import android.content.SharedPreferences;

import app.utils.z;

/**
 * Provider of the {@link SharedPreferences} created by {@link PreferencesModule}.
 */
public final class PreferencesProvider implements h.b.b_2 {
    public final PreferencesModule module;
    public final i.a.a<Context> contextProvider;

    public PreferencesProvider(PreferencesModule module,
                                 i.a.a<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    /**
     * Each call asks the module again with the context from contextProvider. Android returns the
     * same SharedPreferences instance for the same file name within a process.
     */
    @Override
    public Object get() {
        SharedPreferences preferences = module.providePreferences(contextProvider.get());
        z.f(preferences, "Cannot return null from a non-@Nullable @Provides method");
        return preferences;
    }
}
