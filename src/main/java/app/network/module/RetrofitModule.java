/*
 * Builds the Retrofit instance and the Service API from it. Responses go through scalar and Gson
 * converters and RxJava2 call adapters. A dedicated OkHttp client rewrites each request URL
 * through AppUtils before sending.
 */
package app.network.module;

import com.elrobex.bankntt.mb.nttmobile.onboarding.network.request.Service;
import com.google.gson.Gson;

import app.util.AppUtils;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitModule {
    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.addInterceptor(new AcceptLanguageInterceptor());
        builder.build();
    }

    public RetrofitModule() {
    }

    public Retrofit provideRetrofit(Gson gson) {
        Retrofit.Builder builder = new Retrofit.Builder();

        // Retrofit tries converter factories in order; scalars first handles String and primitive
        // bodies, and Gson, which accepts any type, must come after.
        builder.addConverterFactory(ScalarsConverterFactory.create());
        builder.addConverterFactory(GsonConverterFactory.create(gson));
        // Lets Service methods return RxJava2 types such as Flowable.
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());

        OkHttpClient newOkHttpClient = null;
        try {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            // Every request (base URL and @Url) goes to the server of the one setting.
            clientBuilder.addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .url(AppUtils.serverUrl(chain.request().url().toString())).build()));
            newOkHttpClient = clientBuilder.build();
        }catch (Exception e){
            // Any failure while building the client is rethrown unchecked, so the provider call
            // fails instead of returning a Retrofit without a client.
            throw new RuntimeException(e);
        }


        // Retrofit requires the base URL to end in a slash; relative Service paths resolve against
        // it before the interceptor rewrites them.
        return builder
                .client(newOkHttpClient)
                .baseUrl("https://onboarding-dev.example:8443/oob/rest/")
                .build();
    }

    /**
     * Creates a Service implementation from the interface's annotations; NetworkComponent caches
     * the result through DoubleCheck.
     */
    public Service provideService(Retrofit retrofit) {
        System.out.println("cek service "+retrofit);
        return retrofit.create(Service.class);
    }
}
