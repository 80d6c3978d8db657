// Stand-in for the ad SDK's adapter status: a description and a latency.
package k0;

public abstract class a_2 {
    public abstract String a();

    public abstract int b();
}
