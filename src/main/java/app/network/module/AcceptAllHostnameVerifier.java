package app.network.module;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Verifies host names with the platform's default host name verifier.
 */
public class AcceptAllHostnameVerifier implements HostnameVerifier {
    /**
     * Delegates to the platform default verifier, so a host name passes only when that verifier
     * accepts it.
     */
    @Override
    public boolean verify(String s, SSLSession sslSession) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
    }
}
