/*
 * OkHttp interceptor that copies each outgoing request with one extra header and passes the copy
 * on down the chain.
 */
package app.network.module;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

/**
 * Adds the Accept-Language header ("ind") to every request.
 */
public class AcceptLanguageInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // The cast throws ClassCastException for any chain that is not a RealInterceptorChain.
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        Request original = realChain.request();

        Request.Builder urlBuilder = original.newBuilder();
        // addHeader appends rather than replaces, so a request already carrying Accept-Language
        // ends up with both values.
        urlBuilder.addHeader("Accept-Language", "ind");
        Request request = urlBuilder.build();
        return realChain.proceed(request);
    }
}
