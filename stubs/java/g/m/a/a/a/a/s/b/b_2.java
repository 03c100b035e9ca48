// Stand-in for the obfuscated pixel-format enum of the silent-liveness SDK used by the onboarding
// LivenessActivity (the SDK cannot be had).
package g.m.a.a.a.a.s.b;

public enum b_2 {
    NV21
}
