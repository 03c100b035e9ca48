/*
 * Handles the login tap on the token generation screen. It first checks that the activation input
 * and then the second input are non-blank, and shows a separate alert for each that is blank. It
 * then recovers a key from encrypted preferences and combines it with the activity's token data.
 * That combination is decrypted with a keystore key looked up by the typed activation code. A
 * non-empty result opens GenerateMelvaVoActivity with the token type, the decrypted value and, for
 * type "RC", the second input as challenge. Any other result shows an invalid-code alert.
 */
package app.melvavo.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.melvaVo.GenerateLoginMelvaVoActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.melvaVo.GenerateMelvaVoActivity;

import app.util.AppHelper;
import android.util.Base64;
import app.security.EncryptionHelper;
import app.security.KeyStoreHelper;
import app.util.AppUtils;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

public class MelvaVoLoginClickListener implements View.OnClickListener {

    public final GenerateLoginMelvaVoActivity activity;

    public MelvaVoLoginClickListener(GenerateLoginMelvaVoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String activation = activity.activationInput.getText().toString().trim();
        String pin = activity.secondInput.getText().toString().trim();
        if (AppUtils.isNotBlank(activation)) {
            if (AppUtils.isNotBlank(pin)) {
                String encryptedBase = activity.tokenData.value;
                String decrypt = null;

                // Both string arguments are derived from the short device id through
                // encryptString, so they change whenever that id changes.
                EncryptionHelper encryptionHelper = new EncryptionHelper(activity, AppUtils.encryptString(app.util.AppUtils.getShortDeviceId(activity), "IndexPr3ference5D4ta"), AppUtils.encryptString(app.util.AppUtils.getShortDeviceId(activity), "0x2098e8b927e4fe65L"), true);

                String key = app.util.AppUtils.getShortDeviceId(activity);
                String preferenceName = "splitEncryptedKey";
                // The preference key is the fixed name encrypted under the device id; the lookup
                // below encrypts it once more with encryptCipher2 when the helper is enabled.
                String preferenceKey = AppUtils.encryptString(app.util.AppUtils.getShortDeviceId(activity), preferenceName);

                // Reads the stored key from the encrypted preferences, null when absent
                String encryptedDecrypt;
                if (encryptionHelper.preferences.contains(encryptionHelper.enabled ? encryptionHelper.encryptWithCipher(preferenceKey, encryptionHelper.encryptCipher2) : preferenceKey)) {
                    // The same key expression is used for contains and getString so both address
                    // one entry. The stored value is Base64 (flag 2 is NO_WRAP) ciphertext,
                    // decrypted with decryptCipher and read as UTF-8. Either failure is rethrown
                    // as CryptoException, so a corrupt entry ends the click with an exception
                    // rather than an alert.
                    byte[] securedValue = Base64.decode(encryptionHelper.preferences.getString(encryptionHelper.enabled ? encryptionHelper.encryptWithCipher(preferenceKey, encryptionHelper.encryptCipher2) : preferenceKey, ""), 2);
                    Cipher valueCipher = encryptionHelper.decryptCipher;
                    byte[] plainValue;
                    try {
                        plainValue = valueCipher.doFinal(securedValue);
                    } catch (Exception e) {
                        throw new EncryptionHelper.CryptoException(e);
                    }
                    try {
                        encryptedDecrypt = new String(plainValue, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        throw new EncryptionHelper.CryptoException(e);
                    }
                } else {
                    encryptedDecrypt = null;
                }

                // The recovered value is AES-decrypted again with the short device id. When that
                // returns null, the keystore step is skipped and decrypt stays null, which leads
                // to the invalid-code alert.
                String preferenceValueKey = AppUtils.decryptAes(key, encryptedDecrypt);
                if (preferenceValueKey != null) {
                    String enCombine;
                    String deCombine = null;
                    // The labelled block lets a keystore decryption failure jump straight out with
                    // deCombine still null, so an exception turns into the invalid-code alert
                    // instead of propagating.
                    combine:
                    {
                        enCombine = AppHelper.combineKeys(encryptedBase, preferenceValueKey);
                        // The keystore key is looked up under the activation code the user typed;
                        // when none is found, deCombine stays null.
                        SecretKey secretKey = KeyStoreHelper.loadKey(activation, activity);

                        if (secretKey != null) {
                            try {
                                deCombine = KeyStoreHelper.decrypt(enCombine, secretKey);
                            } catch (Exception e) {
                                break combine;
                            }
                        }
                    }
                    decrypt = deCombine;
                }

                // Only a non-null, non-empty result opens the generator; anything else is treated
                // as a wrong activation code.
                if (decrypt != null && !"".equals(decrypt)) {
                    Intent intent = new Intent(activity, GenerateMelvaVoActivity.class);
                    // Only the RC token type carries the second input as the challenge extra;
                    // other types receive just tokenType and decrypt.
                    if ("RC".equals(activity.tokenType)) {
                        intent.putExtra("challenge", pin);
                    }
                    intent.putExtra("tokenType", activity.tokenType);
                    intent.putExtra("decrypt", decrypt);
                    activity.startActivity(intent);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                            .setTitle(activity.getString(R.string.info))
                            .setMessage(activity.getString(R.string.error_activation_code_invalid))
                            .setNeutralButton("Tutup", null);
                    builder.show();
                    // Both inputs are cleared after a failed attempt, so the user has to enter
                    // them again.
                    activity.activationInput.setText("");
                    activity.secondInput.setText("");
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setTitle(activity.getString(R.string.info))
                        .setMessage(activity.getString(R.string.enter_the_token)).setNeutralButton(activity.getString(R.string.ok), null);
                builder.show();
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.info))
                    .setMessage(activity.getString(R.string.enter_the_activation_token)).setNeutralButton(activity.getString(R.string.ok), null);
            builder.show();
        }
    }
}
