// Stand-in for the ad SDK's load error.
package e0;

public class l_2 extends a_2 {
}
