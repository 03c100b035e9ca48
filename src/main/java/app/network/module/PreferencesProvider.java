/*
 * Dagger factory that asks PreferencesModule for SharedPreferences, using the Context supplied by
 * its context provider.
 */
package app.network.module;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provider of the {@link SharedPreferences} created by {@link PreferencesModule}.
 */
public final class PreferencesProvider implements Factory<SharedPreferences> {
    public final PreferencesModule module;
    public final Provider<Context> contextProvider;

    public PreferencesProvider(PreferencesModule module,
                                 Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public SharedPreferences get() {
        // The Context is fetched at call time, so ContextProvider's null check runs before the
        // preferences file is opened.
        SharedPreferences preferences = module.providePreferences(contextProvider.get());
        // A null result from the module fails here with NullPointerException.
        Preconditions.checkNotNull(preferences, "Cannot return null from a non-@Nullable @Provides method");
        return preferences;
    }
}
