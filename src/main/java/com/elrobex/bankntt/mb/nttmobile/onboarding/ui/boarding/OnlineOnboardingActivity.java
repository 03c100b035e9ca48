/*
 * Acts as a gate before the input steps. onCreate opens OnlineOnboardingInputActivity at once when
 * location and camera are already granted. Otherwise it asks for all three permissions and waits
 * for the answer in onRequestPermissionsResult. Either way this screen finishes, so it never stays
 * on the back stack.
 */
package com.elrobex.bankntt.mb.nttmobile.onboarding.ui.boarding;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elrobex.bankntt.mb.nttmobile.onboarding.ui.BaseActivity;

/**
 * Start of a new online application. The steps need the location (sent with the OTP check and
 * used for the nearest branches) and the camera (ID card and selfie), so both permissions are
 * asked for here before the input steps open.
 */
public class OnlineOnboardingActivity extends BaseActivity {
    public static final int REQUEST_PERMISSIONS = 100;
    public final String[] permissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasPermissions()) {
            openInput();
        } else {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS);
        }
    }

    /**
     * All three permissions must be granted, and the first missing one ends the loop with false.
     */
    public boolean hasPermissions() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS) {
            // The grant results are not read. The check is repeated with checkSelfPermission, so a
            // denial of any of the three leads to the message and closes the screen.
            if (hasPermissions()) {
                openInput();
            } else {
                Toast.makeText(this, "Pembukaan rekening online membutuhkan izin lokasi dan kamera", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    public void openInput() {
        startActivity(new Intent(this, OnlineOnboardingInputActivity.class));
        finish();
    }
}
