// Stand-in for the obfuscated result-code enum of the silent-liveness SDK used by the onboarding
// LivenessActivity (the SDK cannot be had). The names are not known; the caller reads only
// ordinal(), and ordinal 21 (v) is the passed check.
package g.m.a.a.a.a.s.b;

public enum c_2 {
    a, b, c, d, e, f, g, h, i, j, k, l, m, n, o, p, q, r, s, t, u,
    /** ordinal 21: the check passed */
    v
}
