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

import retrofit2.Retrofit;

/**
 * Wires the network providers by hand from the three modules. Every provider is created once, in
 * initialize, when the component is constructed.
 */
public final class NetworkComponent implements NetworkDependencies {
    public i.a.a<Context> contextProvider;

    public i.a.a<SharedPreferences> preferencesProvider;

    public i.a.a<Gson> gsonProvider;

    public i.a.a<Retrofit> retrofitProvider;

    public i.a.a<Service> serviceProvider;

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
        // Order matters here. Each provider takes the providers it depends on as constructor
        // arguments, so those fields must already be assigned, or a null is captured.
        this.contextProvider = new ContextProvider(networkModule);
        // The context and Gson providers are used as they are. The preferences, Retrofit and
        // Service providers are each passed through h.b.a.a first.
        this.preferencesProvider = h.b.a.a(new PreferencesProvider(preferencesModule, contextProvider));
        this.gsonProvider = new GsonProvider(networkModule);
        this.retrofitProvider = h.b.a.a(new RetrofitProvider(retrofitModule, contextProvider, gsonProvider));
        this.serviceProvider = h.b.a.a(new ServiceProvider(retrofitModule, retrofitProvider));
    }
}
