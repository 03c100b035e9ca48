package app.network.module;

import com.elrobex.bankntt.mb.nttmobile.onboarding.network.request.Service;
import com.google.gson.Gson;

import n.y;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitModule {
    static {
        y.b_2 builder = new y.b_2();

        builder.e.add(new AcceptLanguageInterceptor());
        new y(builder);
    }

    public RetrofitModule() {
    }

    public Retrofit provideRetrofit(Gson gson) {
        Retrofit.Builder builder = new Retrofit.Builder();

        // Retrofit asks converter factories in the order they were added. Scalars goes first so
        // String and primitive bodies are not handed to Gson, which accepts any type.
        builder.addConverterFactory(ScalarsConverterFactory.create());
        builder.addConverterFactory(GsonConverterFactory.create(gson));
        builder.addCallAdapterFactory(new g.h.a.a.a.g_2(null));

        y newOkHttpClient = null;
        // Any exception while building the client is rethrown unchecked.
        try {
            y.b_2 clientBuilder = new y.b_2();
            newOkHttpClient = new y(clientBuilder);
        }catch (Exception e){
            throw new RuntimeException(e);
        }


        // The base URL ends in "/", as Retrofit requires. Endpoint paths in Service resolve
        // relative to it.
        return builder
                .client(newOkHttpClient)
                .baseUrl("https://onboarding-dev.example:8443/oob/rest/")
                .build();
    }

    public Service provideService(Retrofit retrofit) {
        System.out.println("cek service "+retrofit);
        return retrofit.create(Service.class);
    }
}
