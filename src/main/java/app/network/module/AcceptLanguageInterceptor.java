package app.network.module;

import java.io.IOException;

import n.b0;
import n.d0;
import n.i0.f.f_2;
import n.v;

/**
 * Adds the Accept-Language header ("ind") to every request.
 */
public class AcceptLanguageInterceptor implements v {
    /**
     * Every request passing through gets the same fixed value "ind". The request sent on is the
     * rebuilt one.
     */
    @Override
    public d0 a(v.a chain) throws IOException {
        f_2 realChain = (f_2) chain;
        b0 original = realChain.f;

        b0.a urlBuilder = original.c();
        urlBuilder.a("Accept-Language", "ind");
        b0 request = urlBuilder.a();
        return realChain.a(request);
    }
}
