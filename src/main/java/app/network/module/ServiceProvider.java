/*
 * Dagger factory that turns the Retrofit from its provider into a Service through RetrofitModule.
 */
package app.network.module;

import com.elrobex.bankntt.mb.nttmobile.onboarding.network.request.Service;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Provider of the {@link Service} created by {@link RetrofitModule}.
 */
public final class ServiceProvider implements Factory<Service> {
    public final RetrofitModule module;
    public final Provider<Retrofit> retrofitProvider;

    public ServiceProvider(RetrofitModule module,
                             Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public Service get() {
        // The Retrofit is requested on each call; identical Retrofit and Service instances come
        // only from the DoubleCheck wrappers in NetworkComponent.
        Service service = module.provideService(retrofitProvider.get());
        // A null Service fails here with NullPointerException.
        Preconditions.checkNotNull(service, "Cannot return null from a non-@Nullable @Provides method");
        return service;
    }
}
