/*
 * Dagger factory that builds Retrofit through RetrofitModule from the Gson supplied by its Gson
 * provider.
 */
package app.network.module;

import android.content.Context;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Provider of the {@link Retrofit} created by {@link RetrofitModule}.
 */
public final class RetrofitProvider implements Factory<Retrofit> {
    public final RetrofitModule module;
    public final Provider<Context> contextProvider;
    public final Provider<Gson> gsonProvider;

    public RetrofitProvider(RetrofitModule module,
                              Provider<Context> contextProvider,
                              Provider<Gson> gsonProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.gsonProvider = gsonProvider;
    }

    @Override
    public Retrofit get() {
        Context context = contextProvider.get();
        // Each call here builds a new Retrofit and OkHttp client; NetworkComponent wraps this
        // provider in DoubleCheck, so there it runs once.
        Retrofit retrofit = module.provideRetrofit(gsonProvider.get());
        // A null Retrofit fails here with NullPointerException.
        Preconditions.checkNotNull(retrofit, "Cannot return null from a non-@Nullable @Provides method");
        return retrofit;
    }
}
