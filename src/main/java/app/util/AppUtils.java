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

import app.utils.z;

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
            String msg=(json.has("fullMessage")?json.getString("fullMessage"):z.b(activity.getApplicationContext(), errorCode));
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
            String msg=(json.has("fullMessage")?json.getString("fullMessage"):z.b(activity.getApplicationContext(), errorCode));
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
            String msg = (json.has("fullMessage") ? json.getString("fullMessage") : z.b(activity.getApplicationContext(), errorCode));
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
            String msg=(json.has("fullMessage")?json.getString("fullMessage"):z.b(activity.getApplicationContext(), errorCode));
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
      CaptchaGenerator generator = new CaptchaGenerator(400, 150, 6, CaptchaGenerator.CharacterSet.NUMBERS_AND_LETTERS);
      imgAvataView.setImageBitmap(generator.bitmap);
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
         androidId = z.c(androidId, key);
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

}
