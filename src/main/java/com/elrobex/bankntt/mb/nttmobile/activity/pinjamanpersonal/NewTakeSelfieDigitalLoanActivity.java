package com.elrobex.bankntt.mb.nttmobile.activity.pinjamanpersonal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import app.loan.ui.personal.SelfieCameraToggleListener;
import app.loan.ui.personal.SelfieErrorToastListener;
import app.loan.ui.personal.SelfieResultListener;
import app.ui.base.BaseSessionActivity;

import b.a.a.c_2;
import b.a.d_2;
import b.a.g_2;
import b.a.q.e_2;
import b.a.t.f_2;
import b.a.t.h_2;
import b.a.t.i_2;
import b.a.t.j_2;

import com.elrobex.bankntt.mb.nttmobile.R;

import app.utils.z;

import io.fotoapparat.view.CameraView;
import io.fotoapparat.view.FocusView;

import k.p.b.l_2;

/**
 * Selfie capture screen; the camera is built in onCreate, started in onStart and stopped in
 * onStop.
 */
public class NewTakeSelfieDigitalLoanActivity extends BaseSessionActivity implements View.OnClickListener {

    public final b.a.k.a config;
    public d_2 camera;
    public CameraView cameraView;
    public FocusView focusView;
    public ImageButton zoomButton;
    public ImageButton flashButton;
    public ImageButton torchButton;
    public boolean useFrontCamera = true;
    public boolean torchOn = false;

    /**
     * The configuration is built in the constructor, so it needs no views and is fixed for the
     * life of the activity.
     */
    public NewTakeSelfieDigitalLoanActivity() {
        // Build the camera configuration
        b.a.k.a.a_2 builder = b.a.k.a.i();

        builder.e(f_2.f);

        l_2[] s_cameras = new l_2[]{
            b.a.t.b_2.d(),
            b.a.t.b_2.b(),
            b.a.t.b_2.e()
        };

        builder.c(new h_2(s_cameras));

        l_2[] torches = new l_2[]{
            new j_2(c_2.b_2.b),
            b.a.t.b_2.a(),
            b.a.t.b_2.k(),
            b.a.t.b_2.j()
        };
        builder.b(new h_2(torches));

        builder.f(b.a.t.b_2.h());

        builder.h(i_2.n);
        builder.a(new NoOpListener());
        config = builder.a_4;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_selfie_digital_loan);

        cameraView = findViewById(R.id.loan_take_selfie_camera_view);
        focusView = findViewById(R.id.loan_take_selfie_focus_view);

        zoomButton = findViewById(R.id.loan_take_selfie_camera_image);
        zoomButton.setOnClickListener(this);

        flashButton = findViewById(R.id.loan_take_selfie_camera_flip_button);
        flashButton.setOnClickListener(this);

        torchButton = findViewById(R.id.loan_take_selfie_camera_torch_button);
        torchButton.setOnClickListener(this);

        // Initialize CameraView according to configuration
        final g_2 builder = d_2.i.a(this);

        // The views must be set on the builder before builder.a() creates the camera below.
        builder.c = cameraView;
        builder.d = focusView;

        // Configure scale type
        builder.e = b.a.a.h_2.CenterCrop;

        builder.a_4 = b.a.t.b_2.c();

        SelfieErrorToastListener errorToastListener = new SelfieErrorToastListener(this);
        builder.a(new NoOpListener());

        // Configure loggers
        builder.f = z.a(new b.a.q.f_2[]{new e_2(), z.a((Context) this)});
        builder.b_4 = new b.a.f_2(errorToastListener);

        camera = builder.a();

    }


    // Camera listener definition
    public class NoOpListener implements b.a.r.b_2 {

        @Override
        public void a(b.a.r.a exception) {
            // No operation
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Mirrored by camera.b() in onStop, so keep the two calls paired across lifecycle changes.
        camera.a();
    }

    @Override
    public void onStop() {
        super.onStop();
        camera.b();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.loan_take_selfie_back_button) {
            onBackPressed();
        } else if (v.getId() == R.id.loan_take_selfie_camera_image) {
            // The captured result is handled by SelfieResultListener.
            camera.c().a(z.c(0.25F))
                .a(new SelfieResultListener(this));
        } else if (v.getId() == R.id.loan_take_selfie_camera_flip_button) {

            // This is the same view as flashButton. Once the listener is replaced below, later
            // taps go to SelfieCameraToggleListener and no longer reach this branch.
            View flipButton = findViewById(R.id.loan_take_selfie_camera_flip_button);

            boolean isReady = camera.a(b.a.t.b_2.f());

            // When camera.a returns false the button is hidden, so it cannot be tapped again.
            flipButton.setVisibility(isReady ? View.VISIBLE : View.GONE);
            if (isReady) {
                flipButton.setOnClickListener(new SelfieCameraToggleListener(this));
            }
        } else if (v.getId() == R.id.loan_take_selfie_camera_torch_button && !torchOn) {
            torchOn = true;
            updateCameraMode();
        } else if (v.getId() == R.id.loan_take_selfie_camera_torch_button && torchOn) {
            torchOn = false;
            updateCameraMode();
        }
    }

    /**
     * Selects one of two options based on torchOn and applies it to the running camera.
     */
    public final void updateCameraMode() {
        b.a.k.c_2.a updateBuilder = b.a.k.c_2.i();
        updateBuilder.a(torchOn ? b.a.t.b_2.k() : b.a.t.b_2.j());
        camera.a(updateBuilder.a);
    }

    public final void finishWithResult() {
        Intent intent = new Intent();

        Uri data = Uri.parse(getResources().getString(R.string.result_URI));
        intent.setData(data);

        // The result code is 1, not RESULT_OK (-1), so callers must check for 1.
        setResult(1, intent);
        finish();
    }
}
