// Stand-in for the ad SDK's interstitial load callback: a() failed, b() loaded.
package p0;

public abstract class b_2 {
    public abstract void a(e0.l_2 error);

    public abstract void b(Object ad);
}
