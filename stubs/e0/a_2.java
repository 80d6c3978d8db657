// Stand-in for the ad SDK's ad error.
package e0;

public class a_2 {
}
