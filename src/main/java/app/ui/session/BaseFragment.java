/*
 * Base fragment with helpers shared by session screens: dialogs for server errors, control of the
 * host activity's loading dialog, an MD5 hex digest and a device identifier. It owns a
 * CompositeDisposable that is disposed in onDestroy. Its loading and dialog helpers require the
 * host to be a SessionActivity.
 */
package app.ui.session;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.fragment.app.Fragment;

import app.model.dto.ApiResponse;
import app.dialogs.MessageDialog;

import com.google.gson.Gson;

import io.reactivex.disposables.CompositeDisposable;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BaseFragment extends Fragment {

    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Hashes the UTF-8 bytes of the message. Each byte is masked to 0–255 and ORed with 0x100 so
     * its hex form always has three digits, and substring(1,3) keeps the last two. For example,
     * 0x0A gives "10a" and then "0a", and 16 bytes give 32 characters.
     */
    public static String md5Hex (String message) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] hash = md.digest(message.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte aHash : hash) {
            hex.append(Integer.toHexString(aHash & 0xFF | 0x100).substring(1,3));

        }
        return hex.toString();
    }
    /**
     * errorCode must be non-null here. Empty means success; anything else shows fullMessage in a
     * dialog and returns false. The loading dialog is hidden either way.
     */
    public boolean showResponseMessage(ApiResponse apiResponse) {
        hideLoading();
        boolean isSuccess;
        if (!apiResponse.errorCode.equals("")) {
            isSuccess = false;
            MessageDialog dialog = new MessageDialog(getActivity());
            dialog.show();
            dialog.titleView.setText("Pesan");
            dialog.contentView.setText(apiResponse.fullMessage);
        } else {
            isSuccess = true;
        }

        return isSuccess;
    }
    /**
     * Null content shows a generic server-trouble dialog. Any content containing the substring
     * "errorCode" is parsed and its fullMessage shown. Both cases return false; any other text
     * returns true with no dialog.
     */
    public boolean showErrorResponse(String content) {
        hideLoading();
        if (content==null) {
            MessageDialog dialog = new MessageDialog(getActivity());
            dialog.show();
            dialog.titleView.setText("Pesan");
            dialog.contentView.setText("Server Mengalami Gangguan");
            return false;
        }else if (content.contains("errorCode")) {
            Gson gson = new Gson();
            ApiResponse apiResponse =  gson.fromJson(content, ApiResponse.class);
            MessageDialog dialog = new MessageDialog(getActivity());
            dialog.show();
            dialog.titleView.setText("Pesan");
            dialog.contentView.setText(apiResponse.fullMessage);
            return false;
        }
        return true;
    }
    /**
     * Casts getActivity(), so call only while attached to a SessionActivity.
     */
    public void hideLoading() {
        ((SessionActivity) getActivity()).hideLoading();
    }
    public void showLoading() {
        ((SessionActivity) getActivity()).showLoading();
    }

    @Override
    public void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }

    @SuppressLint("HardwareIds")
    public final String getDeviceId(Context context) {
        // Below Android Q: without READ_PHONE_STATE it returns "". With it, a present device id
        // gives the IMEI on O and later or the device id before O, and a null device id falls back
        // to ANDROID_ID. Q and later always use ANDROID_ID.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }

            if (manager.getDeviceId() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    return manager.getImei();
                } else {
                    return manager.getDeviceId();
                }
            } else {
                return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } else {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }
}
