// Stand-in for the obfuscated size class of the silent-liveness SDK used by the onboarding
// LivenessActivity (the SDK cannot be had): a width (a_4) and a height (b).
package g.m.a.a.a.a.s.b;

public class d_2 {
    public int a_4;
    public int b;

    public d_2(int width, int height) {
        this.a_4 = width;
        this.b = height;
    }
}
