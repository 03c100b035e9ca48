/*
 * Wires the network object graph by hand. NetworkModule supplies the Context and Gson,
 * PreferencesModule the SharedPreferences, and RetrofitModule the Retrofit and Service. Each
 * provider is given the providers it depends on: Service asks Retrofit, Retrofit asks Gson and
 * Context, and preferences ask Context. The whole graph is assembled in the constructor, but
 * nothing is created until a caller invokes get on one of the public provider fields.
 */
package app.network.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.elrobex.bankntt.mb.nttmobile.onboarding.network.request.Service;
import com.google.gson.Gson;

import app.network.module.ContextProvider;
import app.network.module.GsonProvider;
import app.network.module.NetworkModule;
import app.network.module.PreferencesModule;
import app.network.module.PreferencesProvider;
import app.network.module.RetrofitModule;
import app.network.module.RetrofitProvider;
import app.network.module.ServiceProvider;

import dagger.internal.DoubleCheck;
import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkComponent implements NetworkDependencies {
    public Provider<Context> contextProvider;

    public Provider<SharedPreferences> preferencesProvider;

    public Provider<Gson> gsonProvider;

    public Provider<Retrofit> retrofitProvider;

    public Provider<Service> serviceProvider;

    public NetworkComponent(PreferencesModule preferencesModule,
                            NetworkModule networkModule,
                            RetrofitModule retrofitModule,
                            NetworkComponentBuilder builder) {
        initialize(preferencesModule, networkModule, retrofitModule, builder);
    }

    private void initialize(final PreferencesModule preferencesModule,
                            final NetworkModule networkModule,
                            final RetrofitModule retrofitModule,
                            final NetworkComponentBuilder builder) {
        // Created first because the preferences and Retrofit providers below take it as a
        // dependency; moving it later would pass a still-null field into them.
        this.contextProvider = new ContextProvider(networkModule);
        // The context and Gson providers are used as they are. The preferences, Retrofit and
        // Service providers are each passed through DoubleCheck.provider first.
        this.preferencesProvider = DoubleCheck.provider(new PreferencesProvider(preferencesModule, contextProvider));
        this.gsonProvider = new GsonProvider(networkModule);
        // Needs both contextProvider and gsonProvider assigned above, and must precede
        // serviceProvider, which takes it.
        this.retrofitProvider = DoubleCheck.provider(new RetrofitProvider(retrofitModule, contextProvider, gsonProvider));
        // DoubleCheck runs the wrapped get once and returns that same value afterwards, so one
        // Retrofit and one Service exist per component.
        this.serviceProvider = DoubleCheck.provider(new ServiceProvider(retrofitModule, retrofitProvider));
    }
}
