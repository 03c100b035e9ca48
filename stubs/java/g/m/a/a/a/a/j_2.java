// Stand-in for the obfuscated start task of the silent-liveness SDK used by the onboarding
// LivenessActivity (the SDK cannot be had): starts the detection of the following frames.
package g.m.a.a.a.a;

public class j_2 implements Runnable {
    public final n_2 detector;

    public j_2(n_2 detector) {
        this.detector = detector;
    }

    @Override
    public void run() {
        detector.started = true;
        detector.frames = 0;
    }
}
