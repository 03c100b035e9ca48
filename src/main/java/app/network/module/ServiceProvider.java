package app.network.module;

import com.elrobex.bankntt.mb.nttmobile.onboarding.network.request.Service;

import app.utils.z;

import retrofit2.Retrofit;

/**
 * Provider of the {@link Service} created by {@link RetrofitModule}.
 */
public final class ServiceProvider implements h.b.b_2 {
    public final RetrofitModule module;
    public final i.a.a<Retrofit> retrofitProvider;

    public ServiceProvider(RetrofitModule module,
                             i.a.a<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    /**
     * Builds a Service from the Retrofit returned by retrofitProvider. How often a new instance is
     * made depends on how NetworkComponent wraps this provider.
     */
    @Override
    public Object get() {
        Service service = module.provideService(retrofitProvider.get());
        z.f(service, "Cannot return null from a non-@Nullable @Provides method");
        return service;
    }
}
