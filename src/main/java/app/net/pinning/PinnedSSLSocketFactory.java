/*
 * Adapts the Apache HTTP client's SSL socket factory so every TLS socket it hands out comes from a
 * JDK SSLContext whose only trust manager is a PinningTrustManager built from the given pins. The
 * constructor builds that context once and keeps its socket factory. Both createSocket overloads
 * and connectSocket draw sockets from that factory, so the pin check runs during each handshake.
 * After a connect or a layering, the host name is checked with the strict verifier, which
 * getHostnameVerifier always returns and setHostnameVerifier refuses to replace.
 */
package app.net.pinning;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class PinnedSSLSocketFactory extends SSLSocketFactory
{
  /**
   * JDK socket factory taken from the pinned SSLContext. It is distinct from the Apache
   * superclass's own factory, and every socket this class creates comes from here.
   */
  public final javax.net.ssl.SSLSocketFactory sslSocketFactory;

  public PinnedSSLSocketFactory(final String[] pins, final long maximumAge) throws UnrecoverableKeyException, KeyManagementException, NoSuchAlgorithmException, KeyStoreException
  {
    // The superclass requires a trust store argument, and null is passed. Its own context is
    // bypassed because every socket-creating method is overridden to use sslSocketFactory.
    super((KeyStore)null);

    final SSLContext sslContext = SSLContext.getInstance("TLS");
    final PinningTrustManager trustManager = new PinningTrustManager(pins, maximumAge);

    // There are no key managers, so no client certificate is sent, and the default random source
    // is used. The pinning trust manager is the only one, so a server chain is accepted only if it
    // passes checkServerTrusted.
    sslContext.init(null, new TrustManager[] { trustManager }, null);

    sslSocketFactory = sslContext.getSocketFactory();
  }

  @Override
  public Socket connectSocket(final Socket socket, final String host, final int port, final InetAddress localAddress, final int localPort, final HttpParams params) throws IOException
  {
    // Reuses a socket the connection manager already made, or else creates an unconnected one from
    // the pinned factory. The cast holds because that factory yields SSL sockets.
    final SSLSocket sslSocket = (SSLSocket)(socket == null ? createSocket() : socket);

    // Binds locally only when a local address or a positive port was requested. A negative port
    // becomes 0 so the system picks one: for example, localAddress set with localPort -1 binds to
    // that address on any free port.
    if ((localAddress != null) || (localPort > 0))
    {
      int bindPort = localPort;
      
      if (localPort < 0)
      {
        bindPort = 0;
      }
      
      final InetSocketAddress isa = new InetSocketAddress(localAddress, bindPort);
      
      sslSocket.bind(isa);
    }
    
    // Both timeouts come from the HTTP params. connTimeout bounds the TCP connect, soTimeout then
    // bounds each read, and 0 means wait without limit.
    final int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
    final int soTimeout = HttpConnectionParams.getSoTimeout(params);
    final InetSocketAddress remoteAddress = new InetSocketAddress(host, port);

    sslSocket.connect(remoteAddress, connTimeout);
    sslSocket.setSoTimeout(soTimeout);

    try
    {
      // Matches the certificate's names against host with the strict verifier. On a mismatch the
      // socket is closed before the exception is rethrown, so a rejected connection is not handed
      // back open.
      getHostnameVerifier().verify(host, sslSocket);
    }
    catch (final IOException e)
    {
      try
      {
        // Close failures are swallowed so the caller sees the original verification error.
        sslSocket.close();
      }
      catch (final Exception ignored)
      {
      }
      throw e;
    }

    return sslSocket;
  }

  @Override
  public Socket createSocket() throws IOException
  {
    // Unconnected socket from the pinned context; connectSocket binds and connects it later.
    return sslSocketFactory.createSocket();
  }
  
  @Override
  public Socket createSocket(final Socket socket, final String host, final int port, final boolean autoCls) throws IOException
  {
    // A port of -1 means none was given, and 443, the HTTPS default, is used in its place.
    final int securePort = (port == -1 ? 443 : port);
    
    // Layers TLS over an already connected plain socket. autoCls decides whether closing the TLS
    // socket also closes the underlying one.
    final SSLSocket sslSocket = (SSLSocket)sslSocketFactory.createSocket(socket, host, securePort, autoCls);

    // Same strict host check as in connectSocket, but here a failure propagates without closing
    // the socket.
    getHostnameVerifier().verify(host, sslSocket);

    return sslSocket;
  }
  
  @Override
  public X509HostnameVerifier getHostnameVerifier()
  {
    // Always the strict verifier, so host and wildcard matching follow its rules no matter what a
    // caller tries to set.
    return SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
  }
  
  @Override
  public void setHostnameVerifier(final X509HostnameVerifier hostnameVerifier)
  {
    // Any attempt to change the verifier fails, even when the strict verifier itself is passed in.
    throw new IllegalArgumentException("Only strict hostname verification (default)  is supported!");
  }
}
