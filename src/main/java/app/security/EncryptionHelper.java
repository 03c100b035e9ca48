/*
 * Prepares AES/CBC/PKCS5Padding ciphers for turning strings into Base64 text. The constructor
 * creates three cipher instances, initCiphers keys them all with the SHA-256 digest of the
 * passphrase and one shared IV, and then the private SharedPreferences file is opened.
 * encryptWithCipher encodes a string as UTF-8, runs it through a given cipher and Base64-encodes
 * the output. Every failure surfaces as the unchecked CryptoException.
 */
package app.security;

import android.content.Context;
import android.util.Base64;
import android.content.SharedPreferences;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionHelper {

    public final Cipher encryptCipher;
    public final Cipher decryptCipher;
    public final Cipher encryptCipher2;
    public final SharedPreferences preferences;
    public final boolean enabled;

    /**
     * This requires the three ciphers to be created already. The SHA-256 digest is 32 bytes, so
     * the resulting key is AES-256.
     */
    public void initCiphers(String VIRTUOSO_LOCAL_STORAGE_PASSPHRASE) throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeyException, InvalidAlgorithmParameterException {
        // the IV is the first cipher block of a fixed string
        byte[] iv = new byte[encryptCipher.getBlockSize()];
        // AES blocks are 16 bytes, so exactly 16 bytes are copied; a source shorter than the block
        // size would throw ArrayIndexOutOfBoundsException.
        System.arraycopy("fldsjfodasjifudslfjdsaofshaufihadsf".getBytes(), 0, iv, 0, encryptCipher.getBlockSize());
        IvParameterSpec ivSpec = new IvParameterSpec(iv);

        MessageDigest md = MessageDigest.getInstance("SHA-256");

        md.reset();
        byte[] keyBytes = md.digest(VIRTUOSO_LOCAL_STORAGE_PASSPHRASE.getBytes("UTF-8"));

        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES/CBC/PKCS5Padding");

        encryptCipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
        decryptCipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
        encryptCipher2.init(Cipher.ENCRYPT_MODE, key, ivSpec);
    }

    public EncryptionHelper(Context context, String sharedPrefsFilename, String passphrase, boolean enabled) throws CryptoException {
        try {
            encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            encryptCipher2 = Cipher.getInstance("AES/CBC/PKCS5Padding");

            // This runs before the preferences are opened, so a failing digest, encoding or cipher
            // setup aborts construction with CryptoException.
            initCiphers(passphrase);

            this.preferences = context.getSharedPreferences(sharedPrefsFilename, Context.MODE_PRIVATE);
            this.enabled = enabled;

        } catch (GeneralSecurityException e) {
            throw new CryptoException(e);
        } catch (UnsupportedEncodingException e) {
            throw new CryptoException(e);
        }
    }

    public String encryptWithCipher(String rawValue, Cipher cipher) throws CryptoException {
        try {
            byte[] toEncrypt = rawValue.getBytes("UTF-8");
            byte[] encrypted = runCipher(cipher, toEncrypt);
            // Flag 2 is Base64.NO_WRAP, so the output is a single line with no trailing newline.
            return Base64.encodeToString(encrypted, 2);
        } catch (UnsupportedEncodingException ex) {
            throw new CryptoException(ex);
        }
    }

    public static byte[] runCipher(Cipher cipher, byte[] input) throws CryptoException {
        try {
            // Any failure, such as an uninitialized cipher or bad padding on decrypt, becomes
            // CryptoException.
            return cipher.doFinal(input);
        } catch (Exception e) {
            throw new CryptoException(e);
        }
    }

    /**
     * The exception is unchecked, so callers need not declare it, and the original exception is
     * kept as the cause.
     */
    public static class CryptoException extends RuntimeException {

        public CryptoException(Throwable cause) {
            super(cause);
        }
    }

}
