package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.LoginActivity;

import app.session.SessionState;
import app.thumb.CaptchaGenerator;
import app.thumb.ThumbnailSlot;
import app.listing.storage.LocalRecordStore;

import app.model.IdentityRecord;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {

   /**
    * Returns true when the caller may go on. On false, a dialog or a login redirect has already
    * been shown.
    */
   public static boolean handleErrorResponse(String rawJson, final Activity activity) {
      try {
         // A body with no "errorCode" text, or exactly "1", counts as success without being
         // parsed. A null body throws here and ends in the generic error dialog below.
         if ((rawJson.indexOf("errorCode") < 0) || (rawJson.equalsIgnoreCase("1"))) {
            return true;
         }
         JSONObject json = new JSONObject(rawJson);
         if (json.has("errorCode")) {
            String errorCode=json.getString("errorCode");
            // Uses "fullMessage" when the server sends it; otherwise the message is looked up from
            // the code.
            String msg=(json.has("fullMessage")?json.getString("fullMessage"):getErrorMessage(activity.getApplicationContext(), errorCode));
            // These three codes end the session: all tracked screens close and login opens,
            // instead of a dialog.
            if (errorCode.equalsIgnoreCase("IB-1010") || errorCode.equalsIgnoreCase("IB-1001") || errorCode.equalsIgnoreCase("IB-1033")) {
               redirectToLogin(activity, msg);
            } else {
               new AlertDialog.Builder(activity)
                       .setTitle(activity.getString(R.string.information))
                       .setMessage(msg)
                       .setNeutralButton(activity.getString(R.string.close), null)
                       .show();
            }
            return false;
         } else {
            return true;
         }
      } catch (JSONException ex) {
         ex.printStackTrace();
         new AlertDialog.Builder(activity)
                 .setTitle(activity.getString(R.string.information))
                 .setMessage(activity.getString(R.string.errResponse))
                 .setNeutralButton(activity.getString(R.string.close), null)
                 .show();
         return false;
      }catch (Exception e){
         e.printStackTrace();
         new AlertDialog.Builder(activity)
                 .setTitle(activity.getString(R.string.information))
                 .setMessage(activity.getString(R.string.errResponse))
                 .setNeutralButton(activity.getString(R.string.close), null)
                 .show();
         return false;
      }
   }

   public static String getLanguageCode(Context context) {
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
      // Defaults to "ind" when unset. A stored "in" also maps to "ind", and any value but "ko"
      // gives "ind".
      String languageToLoad = prefs.getString("pref_locale", "ind");
      String languagecode="";
      if (languageToLoad.equals("in")) {
         languagecode="ind";
      } else if (languageToLoad.equals("ko")) {
         languagecode="ko";
      } else {
         languagecode="ind";
      }
      return languagecode;
   }

   public static Locale getLocale(Context context) {
      Locale localeLang = null;
      if (getLanguageCode(context).equals("in")) {
         localeLang = Locale.getDefault();
      } else if (getLanguageCode(context).equals("ko")) {
         localeLang = Locale.KOREA;
      } else {
         localeLang = Locale.ENGLISH;
      }
      return localeLang;
   }

   /**
    * Like handleErrorResponse, but IB-1031 counts as success and session codes get a plain dialog,
    * not a login redirect.
    */
   public static boolean handleErrorResponseSkipCheck(String rawJson, final Activity activity) {
      try {
         if ((rawJson.indexOf("errorCode") < 0) || (rawJson.equalsIgnoreCase("1"))) {
            return true;
         }
         JSONObject json = new JSONObject(rawJson);
         if (json.has("errorCode")) {
            String errorCode=json.getString("errorCode");
            String msg=(json.has("fullMessage")?json.getString("fullMessage"):getErrorMessage(activity.getApplicationContext(), errorCode));
            if (errorCode.equalsIgnoreCase("IB-1031")){
               return true;
            }
            new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.information))
                    .setMessage(msg)
                    .setNeutralButton(activity.getString(R.string.close), null)
                    .show();
            return false;
         } else {
            return true;
         }
      } catch (JSONException ex) {
         ex.printStackTrace();
         new AlertDialog.Builder(activity)
                 .setTitle(activity.getString(R.string.information))
                 .setMessage(activity.getString(R.string.errResponse))
                 .setNeutralButton(activity.getString(R.string.close), null)
                 .show();
         return false;
      }catch (Exception e){
         e.printStackTrace();
         new AlertDialog.Builder(activity)
                 .setTitle(activity.getString(R.string.information))
                 .setMessage(activity.getString(R.string.errResponse))
                 .setNeutralButton(activity.getString(R.string.close), null)
                 .show();
         return false;
      }
   }

   /**
    * Same rules as handleErrorResponse; it also prints the raw body to standard output.
    */
   public static boolean handleTransactionResult(String rawJson, Activity activity){
      try{
         System.out.println("cek valid result transaksi"+rawJson);
         if ((rawJson.indexOf("errorCode") < 0) || (rawJson.equalsIgnoreCase("1"))) {
            return true;
         }
         JSONObject json=new JSONObject(rawJson);
         if (json.has("errorCode")){
            String errorCode = json.getString("errorCode");
            String msg = (json.has("fullMessage") ? json.getString("fullMessage") : getErrorMessage(activity.getApplicationContext(), errorCode));
            if (errorCode.equalsIgnoreCase("IB-1010") || errorCode.equalsIgnoreCase("IB-1001") || errorCode.equalsIgnoreCase("IB-1033")) {
               redirectToLogin(activity, msg);
            } else {
               new AlertDialog.Builder(activity)
                       .setTitle(activity.getString(R.string.information))
                       .setMessage(msg)
                       .setNeutralButton(activity.getString(R.string.close), null)
                       .show();
            }
            return false;
         }else{
            return true;
         }
      } catch (JSONException ex) {
         ex.printStackTrace();
         new AlertDialog.Builder(activity)
                 .setTitle(activity.getString(R.string.information))
                 .setMessage(activity.getString(R.string.errResponse))
                 .setNeutralButton(activity.getString(R.string.close), null)
                 .show();
         return false;
      }catch (Exception e){
         e.printStackTrace();
         new AlertDialog.Builder(activity)
                 .setTitle(activity.getString(R.string.information))
                 .setMessage(activity.getString(R.string.errResponse))
                 .setNeutralButton(activity.getString(R.string.close), null)
                 .show();
         return false;
      }
   }

   public static boolean handleErrorWithIb0002(String rawJson, final Activity activity) {
      try {
         if ((rawJson.indexOf("errorCode") < 0) || (rawJson.equalsIgnoreCase("1"))) {
            return true;
         }
         JSONObject json = new JSONObject(rawJson);
         if (json.has("errorCode")) {
            String errorCode=json.getString("errorCode");
            String msg=(json.has("fullMessage")?json.getString("fullMessage"):getErrorMessage(activity.getApplicationContext(), errorCode));
            if (errorCode.equalsIgnoreCase("IB-1010") || errorCode.equalsIgnoreCase("IB-1001") || errorCode.equalsIgnoreCase("IB-1033")) {
               redirectToLogin(activity, msg);
            } else if (errorCode.equals("IB-0002")) {
               return true;
            } else {
               new AlertDialog.Builder(activity)
                       .setTitle(activity.getString(R.string.information))
                       .setMessage(msg)
                       .setNeutralButton(activity.getString(R.string.close), null)
                       .show();
            }
            return false;
         } else {
            return true;
         }
      } catch (JSONException ex) {
         ex.printStackTrace();
         new AlertDialog.Builder(activity)
                 .setTitle(activity.getString(R.string.information))
                 .setMessage(activity.getString(R.string.errResponse))
                 .setNeutralButton(activity.getString(R.string.close), null)
                 .show();
         return false;
      } catch (Exception e) {
         e.printStackTrace();
         new AlertDialog.Builder(activity)
                 .setTitle(activity.getString(R.string.information))
                 .setMessage(activity.getString(R.string.errResponse))
                 .setNeutralButton(activity.getString(R.string.close), null)
                 .show();
         return false;
      }
   }

   /**
    * Fills mapImei as an output and returns true only when the stored status is nonzero. On
    * SQLiteException it returns false, and mapImei may be only partly filled.
    */
   public static boolean checkDeviceStatus(Context context, Map<String,String> mapImei){
      boolean resultAction = false;
      try {
         // check status imei berdasarkan user Id
         LocalRecordStore recordStore = new LocalRecordStore(context);
         recordStore.getStatusMap();
         Map<String, Object> map = recordStore.getStatusMap();
         int deviceStatus = (int) map.get("status");
         mapImei.put("device_id", (String) map.get("device_id"));
         mapImei.put("short_device_id", (String) map.get("short_device_id"));
         mapImei.put("customer_User_Id", (String) map.get("customer_User_Id"));
         recordStore.helper.close();
         resultAction = deviceStatus != 0;
      } catch (SQLiteException e) {
         // DO NOTHING SILENTLY, PROCEED
      }
      return resultAction;
   }

   public static void redirectToLogin(Activity activity, String msg){
      Intent intent = new Intent(activity, LoginActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      // Tracked activities are finished before login starts. The toast uses the application
      // context so it still shows after this activity finishes.
      LoginActivity.finishActivities(SessionState.instance.contexts);
      Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
      activity.startActivity(intent);
      activity.finish();
   }

   /**
    * Stops at the first prefix whose characters all match str. With an empty prefixes array it
    * returns true. str must be at least as long as each prefix it is checked against, or charAt
    * throws.
    */
   public static Boolean matchesAnyPrefix(String str, String[] prefixes) {
      boolean matches = true;
      for (int p =0; p < prefixes.length; p ++){
         matches = true;
         for (int i = 0; i < prefixes[p].length(); i++) {
            if (!String.valueOf(prefixes[p].charAt(i)).equals(String.valueOf(str.charAt(i)))) {
               matches = false;
            }
         }
         if (matches == true)
            break;
      }
      return matches;
   }

   /**
    * Removes commas if any are present, otherwise dots, never both: "1,234.50" gives "1234.50" and
    * "1.234" gives "1234". Input with neither gives "".
    */
   public static String stripSeparators(String s) {
      String simplifiedJsonValue="";
      if (s.contains(",")){
         simplifiedJsonValue = s.replace(",","");
      }else if (s.contains(".")){
         simplifiedJsonValue = s.replace(".","");
      }
      return simplifiedJsonValue;
   }

   /**
    * Fits a dialog click listener; dialog and id are not used. It draws a new 400x150,
    * six-character captcha.
    */
   public static void refreshCaptcha(DialogInterface dialog, int id) {
      SessionState state = SessionState.instance;
      ImageView imgAvataView = state.avatarView;
      EditText editPin = state.pinField;
      ThumbnailSlot inputPassword = state.passwordField;
      CaptchaGenerator generator = new CaptchaGenerator(400, 150, 6, CaptchaGenerator.CaptchaCharset.NUMBERS_AND_LETTERS);
      imgAvataView.setImageBitmap(generator.bitmap);
      // the screen checks the entry against this shared captcha, so it takes the new text
      inputPassword.text = generator.text;
      inputPassword.bitmap = generator.bitmap;
      EditText ed = new EditText(editPin.getContext());
      Editable etxt = ed.getText();
      // A new EditText has empty text, so this clears the pin field.
      editPin.setText(etxt);
   }

   public static final String getAndroidId(Context context) {
      return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
   }

   /**
    * Tries in order: telephony device id, then IMEI on Android O and newer, then ANDROID_ID. A
    * SecurityException from a missing permission only moves on to the next source.
    */
   public static final String getDeviceId(Context context) {
      TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      String deviceId = null;
      try {
         deviceId = tm.getDeviceId();
      } catch(SecurityException se) {
         // DO NOTHING SILENTLY
      }
      if ((null == deviceId) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
         try {
            deviceId = tm.getImei();
         } catch(SecurityException se) {
            // DO NOTHING SILENTLY
         }
      }
      if ((null == deviceId) || (0 == deviceId.trim().length())) {
         deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
      }
      return deviceId;
   }

   public static final String getDeviceSignature(Context context) {
      String imei = getDeviceId(context);
      // Returns null when no device id can be found, so callers must handle null.
      if ((null == imei) || (0 == imei.trim().length())) {
         return null;
      }
      SharedPreferences settings = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
      String key = settings.getString("d", null);
      if ((null != key) && (key.trim().length() > 0)) {
         String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
         // Throws if ANDROID_ID is shorter than five characters.
         androidId = androidId.substring(0, 5);
         androidId = decryptAes(androidId, key);
         imei = androidId;
      }
      // Always ends in "11" and is upper-cased, e.g. "abc123" gives "ABC12311".
      return (imei+ "11" ).toUpperCase();
   }

   public static final String getShortDeviceId(Context context) {
      // A null signature throws here. For length 10 or more it keeps characters 2 to 9:
      // "ABCDEF123411" gives "CDEF1234".
      int length = getDeviceSignature(context).length();
      String imei = getDeviceSignature(context);
      if (length >= 10) {
         imei = imei.substring(2, 10);
      } else {
         imei = imei.substring(2);
      }
      return imei;
   }

   public static String md5(String str) {
      try {
         MessageDigest md = MessageDigest.getInstance("MD5");
         // Encodes with the platform default charset, so non-ASCII input hashes by that encoding.
         byte[] arr = str.getBytes();
         md.update(arr, 0, arr.length);
         byte[] messageDigest = md.digest();
         StringBuilder hexString = new StringBuilder();
         for (int i=0; i < messageDigest.length; i++) {
            // Adding 0x100 and dropping the first digit keeps two hex digits per byte: 0x0a
            // becomes "10a", then "0a". The result is 32 lowercase hex characters.
            hexString.append(Integer.toString((messageDigest[i] & 0xff) + 0x100, 16).substring(1));
         }
         return hexString.toString();
      }catch(NoSuchAlgorithmException e) {
         e.printStackTrace();
      }
      // Reached only when MD5 is unavailable.
      return "-";
   }

   /** True for null or a text made only of blanks. */
   public static boolean isBlank(String s) {
      return s == null || s.trim().length() == 0;
   }

   /** The id the loan requests send as deviceId: the same value as getDeviceSignature. */
   public static String getUniqueID(Context context) {
      return getDeviceSignature(context);
   }

   // ------------------------------------------------------------------ messages and replies

   /**
    * The text shown for a server error code such as "IB-0600". Codes with their own string
    * resource use it; the others get a plain Indonesian sentence.
    */
   public static String getErrorMessage(Context context, String errorCode) {
      String code = errorCode == null ? "" : errorCode.trim().toUpperCase(Locale.ROOT);
      if (code.equals("IB-0012")) {
         return context.getString(R.string.err_ib0012);
      } else if (code.equals("IB-0030")) {
         return context.getString(R.string.err_ib0030);
      } else if (code.equals("IB-0000")) {
         return "Tidak dapat terhubung ke server. Periksa koneksi internet Anda dan coba lagi.";
      } else if (code.equals("IB-0002")) {
         return "Data tidak ditemukan.";
      } else if (code.equals("IB-0600")) {
         return "Terjadi kesalahan pada sistem. Silakan coba beberapa saat lagi.";
      } else if (code.equals("IB-1015")) {
         return "Waktu koneksi ke server habis. Silakan coba lagi.";
      } else if (code.equals("IB-1001") || code.equals("IB-1010") || code.equals("IB-1033")) {
         return "Sesi Anda telah berakhir. Silakan login kembali.";
      }
      return "Permintaan Anda tidak dapat diproses (" + errorCode + ").";
   }

   /** The transaction-detail reply check: same rules as handleErrorResponse. */
   public static boolean handleDetailResult(String rawJson, Activity activity) {
      return handleErrorResponse(rawJson, activity);
   }

   // ------------------------------------------------------------------ amounts

   /** "Rp " and the whole rupiah with dots between thousands, e.g. 1500000 gives "Rp 1.500.000". */
   public static String formatRupiah(Number amount) {
      DecimalFormatSymbols symbols = new DecimalFormatSymbols();
      symbols.setGroupingSeparator('.');
      symbols.setDecimalSeparator(',');
      return new DecimalFormat("Rp ###,###,###,##0", symbols).format(amount);
   }

   /** The same for an amount text such as "1500000.00"; text that is not a number is returned as is. */
   public static String formatRupiah(String amount) {
      try {
         return formatRupiah(new BigDecimal(amount.trim()));
      } catch (NumberFormatException e) {
         return amount;
      }
   }

   /** Dots between thousands and a comma before up to two decimals: 1500000 gives "1.500.000", 12.5 gives "12,5". */
   public static String formatDecimal(BigDecimal amount) {
      DecimalFormatSymbols symbols = new DecimalFormatSymbols();
      symbols.setGroupingSeparator('.');
      symbols.setDecimalSeparator(',');
      return new DecimalFormat("#,##0.##", symbols).format(amount);
   }

   /** The digits of a formatted amount, e.g. "1,500,000" or "1.500.000" gives "1500000". */
   public static String stripAmountFormat(String text) {
      return text.replaceAll("[^0-9]", "");
   }

   // ------------------------------------------------------------------ digests and AES

   /** CRC-32 of the UTF-8 text as an unsigned decimal number (the token challenge). */
   public static String crc32(String text) {
      CRC32 crc = new CRC32();
      crc.update(text.getBytes(StandardCharsets.UTF_8));
      return String.valueOf(crc.getValue());
   }

   /**
    * The soft-token secret of this device: SHA-1 of the device id followed by the activation
    * code, as 40 lowercase hex characters.
    */
   public static String digestKey(String deviceId, String activationCode) {
      try {
         MessageDigest md = MessageDigest.getInstance("SHA-1");
         byte[] digest = md.digest((deviceId + activationCode).getBytes(StandardCharsets.UTF_8));
         StringBuilder hex = new StringBuilder();
         for (byte b : digest) {
            hex.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
         }
         return hex.toString();
      } catch (NoSuchAlgorithmException e) {
         throw new IllegalStateException(e);
      }
   }

   /** An AES key text made from other text: its MD5 hex (see md5). */
   public static String deriveKey(String text) {
      return md5(text);
   }

   /** AES key bytes of a key text of any length: the MD5 digest of its UTF-8 bytes. */
   static SecretKeySpec aesKey(String key) throws NoSuchAlgorithmException {
      return new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
   }

   /**
    * AES (ECB, PKCS5 padding) of the UTF-8 text under the key text, as Base64 without line
    * breaks. The same key and text always give the same result.
    */
   public static String encryptAes(String key, String text) {
      try {
         Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
         cipher.init(Cipher.ENCRYPT_MODE, aesKey(key));
         byte[] out = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
         return android.util.Base64.encodeToString(out, android.util.Base64.NO_WRAP);
      } catch (java.security.GeneralSecurityException e) {
         throw new IllegalStateException(e);
      }
   }

   public static String encryptString(String key, String text) {
      return encryptAes(key, text);
   }

   /** Reverses encryptAes; null when text is null or does not decrypt under the key. */
   public static String decryptAes(String key, String text) {
      if (text == null) {
         return null;
      }
      try {
         Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
         cipher.init(Cipher.DECRYPT_MODE, aesKey(key));
         byte[] out = cipher.doFinal(android.util.Base64.decode(text, android.util.Base64.NO_WRAP));
         return new String(out, StandardCharsets.UTF_8);
      } catch (java.security.GeneralSecurityException | IllegalArgumentException e) {
         return null;
      }
   }

   // ------------------------------------------------------------------ the stored soft-token key

   /**
    * Stores the activation in LocalRecordStore (customer id, device ids) and the soft-token
    * secret, split as storeSplitKey does. The token counter starts again at 0.
    */
   public static void saveEncryptedKey(String key, String pin, Long userId, Context context) {
      String firstPart = storeSplitKey(key, pin, context);
      LocalRecordStore store = new LocalRecordStore(context);
      try {
         String name = store.loadRecord().name;
         store.saveActivation(userId, name, firstPart, getDeviceSignature(context), getShortDeviceId(context));
      } finally {
         store.helper.close();
      }
   }

   /**
    * Encrypts the soft-token secret under a new AES key kept in the keystore file that the mobile
    * PIN opens (KeyStoreHelper). The encrypted text is cut in two: the second half, AES-encrypted
    * under the short device id, goes to the encrypted preferences (EncryptionHelper) under
    * "splitEncryptedKey"; the first half is returned for LocalRecordStore. MelvaVoLoginClickListener
    * and decryptKey put the halves together again.
    */
   static String storeSplitKey(String key, String pin, Context context) {
      String shortId = getShortDeviceId(context);
      javax.crypto.SecretKey secretKey = app.security.KeyStoreHelper.generateKey();
      app.security.KeyStoreHelper.saveKey(secretKey, pin, context);
      String encrypted = app.security.KeyStoreHelper.encrypt(key, secretKey);
      int half = encrypted.length() / 2;
      app.security.EncryptionHelper prefs = new app.security.EncryptionHelper(context, encryptString(shortId, "IndexPr3ference5D4ta"), encryptString(shortId, "0x2098e8b927e4fe65L"), true);
      String prefKey = prefs.encryptWithCipher(encryptString(shortId, "splitEncryptedKey"), prefs.encryptCipher2);
      prefs.preferences.edit().putString(prefKey, prefs.encryptWithCipher(encryptAes(shortId, encrypted.substring(half)), prefs.encryptCipher)).commit();
      return encrypted.substring(0, half);
   }

   /**
    * The soft-token secret stored by saveEncryptedKey, opened with the mobile PIN the same way
    * MelvaVoLoginClickListener does. Null when the device is not activated or the PIN does not
    * open the keystore. sessionKey (the session's access token) is not part of the stored key.
    */
   public static String decryptKey(String pin, String sessionKey, Context context) {
      LocalRecordStore store = new LocalRecordStore(context);
      String firstPart;
      try {
         firstPart = store.getSecretKey();
      } finally {
         store.helper.close();
      }
      if (firstPart == null) {
         return null;
      }
      try {
         String shortId = getShortDeviceId(context);
         app.security.EncryptionHelper prefs = new app.security.EncryptionHelper(context, encryptString(shortId, "IndexPr3ference5D4ta"), encryptString(shortId, "0x2098e8b927e4fe65L"), true);
         String stored = prefs.preferences.getString(prefs.encryptWithCipher(encryptString(shortId, "splitEncryptedKey"), prefs.encryptCipher2), null);
         if (stored == null) {
            return null;
         }
         String secondPart = decryptAes(shortId, new String(prefs.decryptCipher.doFinal(android.util.Base64.decode(stored, android.util.Base64.NO_WRAP)), StandardCharsets.UTF_8));
         javax.crypto.SecretKey secretKey = app.security.KeyStoreHelper.loadKey(pin, context);
         if (secondPart == null || secretKey == null) {
            return null;
         }
         return app.security.KeyStoreHelper.decrypt(AppHelper.combineKeys(firstPart, secondPart), secretKey);
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * After a PIN change: stores the soft-token secret again, now under the new PIN (the old
    * keystore entry is removed first); customer id, name and token counter stay as they were.
    * oldPin is the PIN key was opened with.
    */
   public static void saveSplitKey(String key, String oldPin, String newPin, Context context) {
      app.security.KeyStoreHelper.loadKeyStore(oldPin, context);
      String firstPart = storeSplitKey(key, newPin, context);
      LocalRecordStore store = new LocalRecordStore(context);
      try {
         IdentityRecord record = store.loadRecord();
         Map<String, Object> status = store.getStatusMap();
         store.saveActivation(record.minAmount, record.name, firstPart,
                 (String) status.get("device_id"), (String) status.get("short_device_id"));
         store.updateStoredValue(record.maxAmount);
      } finally {
         store.helper.close();
      }
   }

   // ------------------------------------------------------------------ HTTP

   /** Where requests go when the system property bank.server is not set. */
   public static final String DEFAULT_SERVER = "http://127.0.0.1:8089";

   /**
    * The URL with its scheme://host[:port] replaced by the server setting (system property
    * bank.server, e.g. "http://127.0.0.1:8089"); the path and query are kept.
    */
   public static String serverUrl(String url) {
      String server = System.getProperty("bank.server");
      if (server == null || server.trim().length() == 0) {
         server = DEFAULT_SERVER;
      }
      server = server.trim();
      while (server.endsWith("/")) {
         server = server.substring(0, server.length() - 1);
      }
      Matcher m = Pattern.compile("^[A-Za-z][A-Za-z0-9+.-]*://[^/?#]*").matcher(url);
      return m.find() ? server + url.substring(m.end()) : url;
   }

   /**
    * Sends the request and blocks until the whole reply body is read; returns it as text.
    * method 2 is a POST carrying the entity (a form), any other value a GET. timeoutMs bounds
    * both connecting and reading (a SocketTimeoutException when passed).
    */
   public static String sendHttpRequest(String url, int method, HttpEntity entity, int timeoutMs, Context context) throws IOException, JSONException {
      HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
      try {
         conn.setConnectTimeout(timeoutMs);
         conn.setReadTimeout(timeoutMs);
         conn.setUseCaches(false);
         if (method == 2) {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            if (entity != null) {
               Header contentType = entity.getContentType();
               if (contentType != null) {
                  conn.setRequestProperty("Content-Type", contentType.getValue());
               }
               OutputStream out = conn.getOutputStream();
               try {
                  entity.writeTo(out);
               } finally {
                  out.close();
               }
            }
         } else {
            conn.setRequestMethod("GET");
         }
         int status = conn.getResponseCode();
         InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
         if (in == null) {
            return "";
         }
         try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
               body.write(buffer, 0, n);
            }
            return new String(body.toByteArray(), StandardCharsets.UTF_8);
         } finally {
            in.close();
         }
      } finally {
         conn.disconnect();
      }
   }

   /**
    * True when the text holds something other than blanks; null counts as blank.
    */
   public static boolean isNotBlank(String s) {
      return s != null && s.trim().length() > 0;
   }

   /**
    * The app's folder under the shared Pictures directory (Pictures/dirName), made when missing.
    * Used by the receipt screens below Android Q to save a screenshot as a file.
    */
   public static String getAppDir(Context context, String dirName) {
      java.io.File dir = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), dirName);
      if (!dir.exists()) {
         dir.mkdirs();
      }
      return dir.getPath();
   }

   /**
    * Sorts a JSON array of objects by one string field (order 1 ascending, else descending, see
    * JsonFieldComparator) and returns it as text. Text that is not a JSON array comes back as is.
    */
   @SuppressWarnings("unchecked")
   public static String sortJsonArray(String json, String fieldName, int order) {
      try {
         org.json.JSONArray array = new org.json.JSONArray(json);
         java.util.List<JSONObject> items = new java.util.ArrayList<>();
         for (int i = 0; i < array.length(); i++) {
            items.add(array.getJSONObject(i));
         }
         java.util.Collections.sort(items, new JsonFieldComparator(fieldName, order));
         return new org.json.JSONArray(items).toString();
      } catch (JSONException e) {
         e.printStackTrace();
         return json;
      }
   }

   /**
    * Packs an ARGB pixel array (width x height) into JPEG bytes at the given quality (0-100).
    */
   public static byte[] convertArgbToJpeg(int[] argb, int width, int height, int quality) {
      android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(argb, width, height, android.graphics.Bitmap.Config.ARGB_8888);
      java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
      bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, quality, out);
      bitmap.recycle();
      return out.toByteArray();
   }

}
