// Stand-in for the ad SDK's ad size; i is the standard banner.
package e0;

public class g_2 {
    public static final g_2 i = new g_2();
}
