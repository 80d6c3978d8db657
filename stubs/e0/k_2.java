// Stand-in for the ad SDK's full-screen callback; e() reports the ad dismissed.
package e0;

public interface k_2 {
    void b();

    void c(a_2 error);

    void e();
}
