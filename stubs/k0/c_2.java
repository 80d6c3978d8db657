// Stand-in for the ad SDK's initialisation listener.
package k0;

public interface c_2 {
    void a(b_2 status);
}
