/*
 * Returns a new component from each build, reusing whatever modules the fields hold at that
 * moment.
 */
package app.network.di;

import app.network.module.NetworkModule;
import app.network.module.PreferencesModule;
import app.network.module.RetrofitModule;

import dagger.internal.Preconditions;

/**
 * Builder of {@link NetworkComponent}. The network module carries the application context, so it
 * must be set; the other two modules have no state and are made here when left unset.
 */
public final class NetworkComponentBuilder {
    public PreferencesModule preferencesModule;
    public NetworkModule networkModule;
    public RetrofitModule retrofitModule;

    /**
     * Defaults are filled in before the check, so when networkModule is missing, Dagger's
     * builder-requirement exception is thrown after preferencesModule has already been set on this
     * builder.
     */
    public NetworkComponent build() {
        if (preferencesModule == null) {
            preferencesModule = new PreferencesModule();
        }
        Preconditions.checkBuilderRequirement(networkModule, NetworkModule.class);
        if (retrofitModule == null) {
            retrofitModule = new RetrofitModule();
        }
        return new NetworkComponent(preferencesModule, networkModule, retrofitModule, this);
    }
}
