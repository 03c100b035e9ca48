/*
 * Encrypts and decrypts strings with AES keys and keeps one such key in a password-protected
 * KeyStore file named temp in the app's private temp directory. encrypt joins a fresh random IV
 * and the ciphertext into one string, which decrypt splits apart again. saveKey writes the file,
 * loadKey reads the key back, loadKeyStore removes the entry and deleteTempFile deletes the file.
 * All of them derive the same alias from the short device ID and the same password from the
 * caller's password plus that ID, and each store method replaces the shared static keyStore.
 */
package app.security;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Base64;
import android.content.ContextWrapper;

import app.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

@SuppressLint("TrulyRandom")
public class KeyStoreHelper {
    /**
     * Holds whichever store was last built or loaded by saveKey, loadKey or loadKeyStore; each of
     * those calls overwrites it.
     */
    public static KeyStore keyStore;
    /**
     * One generator is shared by every encrypt call to produce IVs.
     */
    @SuppressLint("TrulyRandom")
    public static SecureRandom secureRandom = new SecureRandom();

    public static String decrypt(String encrypted, SecretKey key) {
        try {
            // Base64 output never contains ']', so it cleanly separates the IV from the
            // ciphertext. A string with no ']' or with two of them does not split into exactly two
            // parts and throws IllegalArgumentException, which the GeneralSecurityException catch
            // does not wrap.
            String[] parts = encrypted.split("]");
            if(parts.length != 2) {
                throw new IllegalArgumentException("Invalid encypted text format");
            }
            byte[] iv = Base64.decode(parts[0], 2);
            byte[] cipherBytes = Base64.decode(parts[1], 2);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            // A wrong key or altered bytes normally fail here with BadPaddingException, which is
            // rethrown as RuntimeException.
            byte[] plaintext = cipher.doFinal(cipherBytes);
            return new String(plaintext, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    public static String encrypt(String plainText, SecretKey key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] iv = new byte[cipher.getBlockSize()];
            // A new random IV per call means the same text encrypts to a different string each
            // time. The IV travels in front of the ciphertext so decrypt can recover it.
            secureRandom.nextBytes(iv);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] cipherText = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            // Flag 2 is Base64.NO_WRAP, which keeps each half on one line, so the split in decrypt
            // sees only the separator.
            return String.format("%s%s%s", Base64.encodeToString(iv, 2), "]", Base64.encodeToString(cipherText, 2));
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    public static SecretKey generateKey() {
        try {
            String algorithm = "AES";
            int keySize = 256;
            KeyGenerator keyGenerator = KeyGenerator.getInstance(algorithm);
            // 256 bits gives a 32-byte AES key.
            keyGenerator.init(keySize);
            SecretKey key = keyGenerator.generateKey();
            return key;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    public static void deleteTempFile(Context context){
        ContextWrapper cw = new ContextWrapper(context);
        File directory = cw.getDir("temp", context.MODE_PRIVATE);
        File file = new File(directory, "temp");
        // The boolean result is ignored, so a missing file passes silently.
        file.delete();
    }

    // removes the stored key entry and empties the keystore file
    public static void loadKeyStore(String password, Context context){
        try{
            // This is the same password string saveKey used for the store, so loading checks the
            // file against it.
            String key = password + AppUtils.getShortDeviceId(context);

            ContextWrapper cw = new ContextWrapper(context);
            File directory = cw.getDir("temp", context.MODE_PRIVATE);
            File file = new File(directory, "temp");

            FileInputStream fileInputStream = new FileInputStream(file);
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(fileInputStream, key.toCharArray());

            String keyName = AppUtils.encryptString(AppUtils.getShortDeviceId(context), "s3cr3tkey");

            // deleteEntry changes only the in-memory store, and that store is never written back
            // to the file.
            keyStore.deleteEntry(keyName);

            FileOutputStream fos = new FileOutputStream(file.getPath());
            fos.write("".getBytes());
            fos.close();

        }catch (KeyStoreException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (CertificateException e) {
        }catch (IOException e) {
        }

    }

    public static void saveKey(SecretKey key, String password, Context context) {
        try {
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            //start from an empty keystore
            keyStore.load(null);
            //wrap the secret key in a SecretKeyEntry
            KeyStore.SecretKeyEntry skEntry = new KeyStore.SecretKeyEntry(key);

            //we can use PasswordProtection object to protect each SecretEntry with a password
            String key2 = password + AppUtils.getShortDeviceId(context);
            // Both the store and the entry are protected by key2, which loadKey relies on when it
            // uses one string for both.
            KeyStore.PasswordProtection protection = new KeyStore.PasswordProtection(key2.toCharArray());

            //now store the secret key entry in the keystore
            String keyName = AppUtils.encryptString(AppUtils.getShortDeviceId(context), "s3cr3tkey");
            // The alias must be computed exactly as in loadKey and loadKeyStore, or the entry will
            // not be found.
            keyStore.setEntry(keyName, skEntry, protection);

            ContextWrapper cw = new ContextWrapper(context);
            File directory = cw.getDir("temp", context.MODE_PRIVATE);
            File file = new File(directory, "temp");

            //store away the keystore to internal storage
            FileOutputStream fos = new FileOutputStream(file);
            // Because the store was started empty, this replaces the file with a store holding
            // only this one entry.
            keyStore.store(fos, key2.toCharArray());

        }catch (KeyStoreException e) {
            // Failures are only printed, so the caller cannot tell that nothing was saved.
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static SecretKey loadKey(String password, Context context){
        // Stays null if the file is missing, the password differs or any of the caught exceptions
        // occurs.
        SecretKey keyBytes = null;
        try {

            String key = password + AppUtils.getShortDeviceId(context);
            ContextWrapper cw = new ContextWrapper(context);
            File directory = cw.getDir("temp", context.MODE_PRIVATE);
            File file = new File(directory, "temp");

            FileInputStream fileInputStream = new FileInputStream(file);
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(fileInputStream, key.toCharArray());

            KeyStore.PasswordProtection protection = new KeyStore.PasswordProtection(key.toCharArray());
            String keyName = AppUtils.encryptString(AppUtils.getShortDeviceId(context), "s3cr3tkey");
            KeyStore.SecretKeyEntry skEntry = (KeyStore.SecretKeyEntry) keyStore.getEntry(keyName, protection);

            keyBytes = skEntry.getSecretKey();

        } catch (KeyStoreException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (CertificateException e) {
        } catch (UnrecoverableEntryException e) {
        } catch (IOException e) {
        }

        return keyBytes;
    }

}
