// Stand-in for the obfuscated frame task of the silent-liveness SDK used by the onboarding
// LivenessActivity (the SDK cannot be had): one preview frame (in the detector's buffer) with its
// format, size, face area, mirroring and rotation.
package g.m.a.a.a.a;

import android.graphics.Rect;

import g.m.a.a.a.a.s.b.b_2;
import g.m.a.a.a.a.s.b.d_2;

public class k_2 implements Runnable {
    public final n_2 detector;
    public final b_2 format;
    public final d_2 size;
    public final Rect faceArea;
    public final boolean mirrored;
    public final int rotation;

    public k_2(n_2 detector, b_2 format, d_2 size, Rect faceArea, boolean mirrored, int rotation) {
        this.detector = detector;
        this.format = format;
        this.size = size;
        this.faceArea = faceArea;
        this.mirrored = mirrored;
        this.rotation = rotation;
    }

    @Override
    public void run() {
        detector.onFrame();
    }
}
