/*
 * Accepts a server certificate chain only when the SHA-1 digest of the leaf certificate's encoded
 * public key equals one of the configured pins. The constructor decodes each hex pin string into
 * bytes and appends it to pins. checkServerTrusted digests chain[0] and compares the digest with
 * each stored pin, returning on the first match and throwing CertificateException otherwise. Only
 * the leaf is examined; the rest of the chain is not inspected.
 */
package app.net.pinning;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.X509TrustManager;

public class PinningTrustManager implements X509TrustManager
{
  public PinningTrustManager(final String[] pins, final long maximumAge)
  {
    Collections.synchronizedSet(new HashSet<String>());

    // Each pin is an even-length hex string: for example, "0AFF" becomes the bytes 0x0A, 0xFF. A
    // null pins array throws NullPointerException here.
    for (final String pin : pins)
    {
      this.pins.add(decodePin(pin));
    }
  }

  @Override
  public void checkClientTrusted(final X509Certificate[] x509Certificates, final String s) throws CertificateException
  {
  }

  @Override
  public void checkServerTrusted(final X509Certificate[] chain, final String s) throws CertificateException
  {
    // An empty chain is rejected at once, since there is no leaf certificate to hash.
    if (chain.length <= 0)
    {
      throw new CertificateException("No valid pins found in chain!");
    }

    final X509Certificate cert = chain[0];

    try
    {
      final MessageDigest md = MessageDigest.getInstance("SHA1");
      // Hashes the encoded public key rather than the whole certificate, so a reissued certificate
      // with the same key still matches. A SHA-1 digest is 20 bytes, so a matching pin is 40 hex
      // characters.
      final byte[] publicKey = md.digest(cert.getPublicKey().getEncoded());

      for (final byte[] pin : pins)
      {
        final String hash = toHex(publicKey);

        // Arrays.equals compares contents byte by byte, so a pin of any length other than 20 bytes
        // can never match.
        if (Arrays.equals(pin, publicKey))
        {
          return;
        }
      }
    }
    catch (final NoSuchAlgorithmException e)
    {
      // A missing digest algorithm is wrapped so that the handshake fails rather than succeeds.
      throw new CertificateException(e);
    }

    // Reached when no pin matched, which includes the case where pins is empty.
    throw new CertificateException();
  }

  @Override
  public X509Certificate[] getAcceptedIssuers()
  {
    return null;
  }

  /**
   * Digit table indexed by a nibble value from 0 to 15.
   */
  public final static char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

  /**
   * Renders bytes as uppercase hex, two characters per byte: 0xA7 becomes "A7" via HEX_CHARS[10]
   * and HEX_CHARS[7].
   */
  private String toHex(final byte[] data)
  {
    final char[] hex = new char[data.length * 2];

    for (int i = 0; i < data.length; i++)
    {
      // Masking with 0xFF undoes sign extension, so byte -89 becomes 167 instead of a negative
      // index.
      final int value = (int)(data[i] & 0xFF);

      hex[(i * 2)] = HEX_CHARS[value >>> 4];
      hex[(i * 2) + 1] = HEX_CHARS[value & 0x0F];
    }

    return new String(hex);
  }

  /**
   * Decoded pins in constructor order. Field initializers run before the constructor body, so this
   * list already exists when the loop adds to it.
   */
  public final List<byte[]> pins = new LinkedList<byte[]>();

  private byte[] decodePin(final String s)
  {
    final int len = s.length();
    final byte[] ret = new byte[len / 2];

    for (int i = 0; i < len; i += 2)
    {
      // Character.digit accepts either letter case. A non-hex character makes it return -1, which
      // is shifted and added without a check. An odd length throws StringIndexOutOfBoundsException
      // at charAt(i + 1).
      ret[i / 2] = (byte)((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
    }

    return ret;
  }
}
