// Stand-in for the obfuscated base activity of the silent-liveness SDK used by the onboarding
// LivenessActivity (the SDK cannot be had). It shows the front camera (h, a SenseCameraPreview
// over the CameraSource i) under a face mask (g_4), receives the preview frames, and keeps the
// flags j (detecting) and k (not cancelled) and the model directory l.
package g.e.a.a.a.k.f.f;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import app.camera.CameraSource;

import com.elrobex.bankntt.mb.nttmobile.onboarding.custom.view.camera.SenseCameraPreview;

import g.m.a.a.a.a.s.b.c_2;

public abstract class a extends Activity implements Camera.PreviewCallback {
    public SenseCameraPreview h;
    public CameraSource i;
    public MaskView g_4;
    public boolean j = false;
    public boolean k = true;
    public String l;

    /** The oval the face must be held in; getMaskBounds() is its area in view coordinates. */
    public static class MaskView extends View {
        public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public MaskView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(8f);
            paint.setColor(Color.WHITE);
        }

        public Rect getMaskBounds() {
            int size = (int) (Math.min(getWidth(), getHeight()) * 0.7f);
            int left = (getWidth() - size) / 2;
            int top = (getHeight() - size) / 2;
            return new Rect(left, top, left + size, top + size);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Rect bounds = getMaskBounds();
            canvas.drawOval(bounds.left, bounds.top, bounds.right, bounds.bottom, paint);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        l = getFilesDir().getAbsolutePath() + "/";
        FrameLayout layout = new FrameLayout(this);
        h = new SenseCameraPreview(this, null);
        layout.addView(h);
        g_4 = new MaskView(this);
        layout.addView(g_4);
        setContentView(layout);
        i = new CameraSource(this, Camera.CameraInfo.CAMERA_FACING_FRONT, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            h.start(i);
        } catch (Exception e) {
            a(e.getMessage());
        }
    }

    @Override
    public void onPause() {
        h.stop();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        h.release();
        super.onDestroy();
    }

    /** The text of a result code. */
    public String a(c_2 result) {
        return result.name();
    }

    /** Shows an error text. */
    public void a(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
