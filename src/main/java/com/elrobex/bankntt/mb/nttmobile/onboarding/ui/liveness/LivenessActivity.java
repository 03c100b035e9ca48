/*
 * Runs a camera liveness check on preview frames and returns its outcome to the calling activity.
 * onPostCreate builds file paths under the prefix l, creates the shared detector once, then
 * configures it with livenessCallback. The callback's first method posts message 9 and sets j,
 * which opens onPreviewFrame. Each frame is then copied into the detector's buffer and posted as
 * message 2. The result method clears j and k, fills an Intent and finishes with the code from
 * resultCode.
 */
package com.elrobex.bankntt.mb.nttmobile.onboarding.ui.liveness;

import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;

import g.e.a.a.a.k.f.f.a;
import g.m.a.a.a.a.j_2;
import g.m.a.a.a.a.k_2;
import g.m.a.a.a.a.n_2;
import g.m.a.a.a.a.o_2;
import g.m.a.a.a.a.s.b.b_2;
import g.m.a.a.a.a.s.b.c_2;
import g.m.a.a.a.a.s.b.d_2;

import java.nio.ByteBuffer;

public class LivenessActivity extends a {

    /**
     * The liveness detector, kept across launches of this screen.
     */
    public static n_2 livenessDetector;

    /**
     * The activity result for a detector result: RESULT_OK when the check passed (ordinal 21),
     * otherwise RESULT_FIRST_USER plus the result's ordinal.
     */
    public static int resultCode(c_2 result) {
        // For example, ordinal 3 gives RESULT_FIRST_USER (1) + 3 = 4, and ordinal 21 gives
        // RESULT_OK (-1).
        return result.ordinal() == 21 ? RESULT_OK : RESULT_FIRST_USER + result.ordinal();
    }

    public o_2 livenessCallback = new o_2() {

        @Override
        public void a() {
            n_2 detector = livenessDetector;
            if (detector != null && detector.c != null) {
                detector.a(9, new j_2(detector));
            }
            // j is set even when livenessDetector or its c is null.
            j = true;
        }

        @Override
        public void a(c_2 result) {
            // Clearing j before finish stops onPreviewFrame from posting further frames.
            j = false;
            k = false;

            Intent intent = new Intent();
            // On a non-passing result the Intent carries only the error flag, and a(result) is
            // passed to this activity's own a rather than put into the extras.
            if (result.ordinal() != 21) {
                intent.putExtra("result_deal_error_inner", true);
                LivenessActivity.this.a(LivenessActivity.this.a(result));
            } else {
                intent.putExtra("result_info", LivenessActivity.this.a(result));
                intent.putExtra("result_deal_error_inner", false);
            }
            setResult(resultCode(result), intent);
            finish();
        }
    };

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        String livenessLicenseFileFullPath1, faceDetectModelFileFullPath1, alignModelFileFullPath1, actionModelFileFullPath1, antiSpoofModelFileFullPath1;
        livenessLicenseFileFullPath1 = l + "SenseID_Liveness_Silent.lic";          // 活体检测授权文件全路径
        faceDetectModelFileFullPath1 = l + "M_Detect_Hunter_SmallFace.model";   // 人脸检测模型全路径
        alignModelFileFullPath1 = l + "M_Align_occlusion.model";    // 人脸关键点检测模型全路径
        actionModelFileFullPath1 = l + "M_Liveness_Cnn_half.model"; // 动作活体检测模型全路径
        antiSpoofModelFileFullPath1 = l + "M_Liveness_Antispoofing.model"; // 静默活体模型全路径
        o_2 livenessCallback1 = livenessCallback;

        // livenessDetector is kept across launches, so a later create reuses the same instance.
        if (livenessDetector == null) {
            livenessDetector = new n_2();
        }

        // a() runs on every create, before the detector gets the files and callback and then the
        // floats 0.4 and 0.8.
        livenessDetector.a();
        livenessDetector.a(this, livenessLicenseFileFullPath1, faceDetectModelFileFullPath1, alignModelFileFullPath1, actionModelFileFullPath1,
                antiSpoofModelFileFullPath1,livenessCallback1);
        if (livenessDetector != null) {
            livenessDetector.a(0.4f, 0.8f);
        }
    }

    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {
        // Frames are dropped until the callback's first method has set j.
        if (!j) {
            return;
        }
        d_2 previewResolution = new d_2(i.previewSize.a_4, i.previewSize.b);
        b_2 format = b_2.NV21;

        // The mask bounds are mapped into preview coordinates, and quarterTurns of 1 gives a
        // rotation of 90.
        Rect rect = h.mapToPreview(g_4.getMaskBounds());
        int rotation = i.quarterTurns * 90;

        n_2 detector = livenessDetector;
        if (detector != null) {
            // Reuse the frame buffer once it has been allocated
            ByteBuffer frameBuffer = detector.e;
            if (frameBuffer == null) {
                detector.e = ByteBuffer.wrap(new byte[bytes.length]);
            } else {
                System.arraycopy(bytes, 0, frameBuffer.array(), 0, bytes.length);
            }
            // Queue the frame only when no other frame is pending
            Handler handler = detector.b;
            // A frame arriving while message 2 is still pending is skipped; with no handler the
            // frame is posted anyway.
            if (handler == null || !handler.hasMessages(2)) {
                detector.a(2, new k_2(detector, format, previewResolution, rect, true, rotation));
            }
        }
    }

}
