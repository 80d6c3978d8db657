// Stand-in for the ad SDK's banner listener; i() reports a loaded banner.
package e0;

public interface c_2 {
    void d();

    void i();

    void o();
}
