// Stand-in for the obfuscated callback of the silent-liveness SDK used by the onboarding
// LivenessActivity (the SDK cannot be had): a() when the detector is ready, a(result) at the end.
package g.m.a.a.a.a;

import g.m.a.a.a.a.s.b.c_2;

public interface o_2 {
    void a();

    void a(c_2 result);
}
