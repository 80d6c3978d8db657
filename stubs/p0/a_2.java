// Stand-in for the ad SDK's interstitial: loading reports loaded, and showing reports it dismissed
// at once, with nothing drawn.
package p0;

import android.app.Activity;
import android.content.Context;

public class a_2 {
    private e0.k_2 callback;

    public static void b(Context context, String adUnitId, e0.f_2 request, b_2 loadCallback) {
        // Runs before b returns; the real load is asynchronous.
        loadCallback.b(new a_2());
    }

    public void c(e0.k_2 callback) {
        this.callback = callback;
    }

    public void e(Activity activity) {
        if (callback != null) {
            callback.e();
        }
    }
}
