/*
 * Computes the code in one static call that keeps no state: build the message, HMAC it, truncate,
 * then pad.
 */
package token;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The soft-token one-time code: HOTP (RFC 4226) over the token counter, with an optional challenge
 * appended to the counter block (OCRA style). HMAC-SHA1 keyed with the decrypted secret key, then
 * dynamic truncation to six digits. The same key, challenge and counter always give the same
 * code, so the server can check it.
 */
public class TokenGenerator {

    public static final int DIGITS = 6;

    /**
     * @param key       the decrypted secret key (its UTF-8 bytes are the HMAC key)
     * @param challenge the challenge text, or null / empty for a plain counter-based code
     * @param counter   the token counter
     * @return the code as six digits, left-padded with zeros
     */
    public static String generateToken(String key, String challenge, long counter) {
        // A null challenge and an empty one both give an 8-byte message, so both yield the plain
        // counter code.
        byte[] challengeBytes = challenge == null ? new byte[0] : challenge.getBytes(StandardCharsets.UTF_8);
        // The first 8 bytes hold the counter big-endian, most significant byte first; counter 1
        // gives 00 00 00 00 00 00 00 01. The challenge bytes follow from index 8.
        byte[] message = new byte[8 + challengeBytes.length];
        long value = counter;
        for (int i = 7; i >= 0; i--) {
            message[i] = (byte) (value & 0xff);
            value >>= 8;
        }
        System.arraycopy(challengeBytes, 0, message, 8, challengeBytes.length);

        byte[] hash;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            hash = mac.doFinal(message);
        } catch (GeneralSecurityException e) {
            // Every Java platform must provide HmacSHA1, so this path is not expected. It is
            // rethrown unchecked so generateToken declares no checked exception.
            throw new IllegalStateException(e);
        }

        // The low nibble of the last hash byte picks an offset from 0 to 15. With a 20-byte SHA-1
        // hash, offset + 3 is at most 18, so the four bytes always fit.
        int offset = hash[hash.length - 1] & 0x0f;
        // Masking the top byte with 0x7f drops the sign bit, so binary lies in 0..2^31-1 and the
        // remainder below is never negative.
        int binary = ((hash[offset] & 0x7f) << 24)
                | ((hash[offset + 1] & 0xff) << 16)
                | ((hash[offset + 2] & 0xff) << 8)
                | (hash[offset + 3] & 0xff);
        // 1000000 is 10^DIGITS, and the two must change together; binary 1234567890 gives 567890.
        int otp = binary % 1000000;

        String code = Integer.toString(otp);
        // Left-pads short results: otp 4321 becomes "004321".
        while (code.length() < DIGITS) {
            code = "0" + code;
        }
        return code;
    }
}
