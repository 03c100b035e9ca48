package app.network.module;

import android.content.Context;

import com.google.gson.Gson;

import app.utils.z;

import retrofit2.Retrofit;

/**
 * Provider of the {@link Retrofit} created by {@link RetrofitModule}.
 */
public final class RetrofitProvider implements h.b.b_2 {
    public final RetrofitModule module;
    public final i.a.a<Context> contextProvider;
    public final i.a.a<Gson> gsonProvider;

    public RetrofitProvider(RetrofitModule module,
                              i.a.a<Context> contextProvider,
                              i.a.a<Gson> gsonProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.gsonProvider = gsonProvider;
    }

    /**
     * Each call builds a new Retrofit with its own client and the Gson from gsonProvider. Reuse
     * depends on how NetworkComponent wraps this provider.
     */
    @Override
    public Object get() {
        Context context = contextProvider.get();
        Retrofit retrofit = module.provideRetrofit(gsonProvider.get());
        z.f(retrofit, "Cannot return null from a non-@Nullable @Provides method");
        return retrofit;
    }
}
