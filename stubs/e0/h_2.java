// Stand-in for the ad SDK's banner view: a plain bar with the word "Ad" that reports itself loaded
// when asked to load, with no network.
package e0;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class h_2 extends TextView {
    private c_2 listener;

    public h_2(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.DKGRAY);
        setTextColor(Color.WHITE);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(g_2 adSize) {
    }

    public void setAdListener(c_2 listener) {
        this.listener = listener;
    }

    /**
     * Reports loaded with no check that the unit id and size were set, which the real banner
     * requires first.
     */
    public void b(f_2 request) {
        if (listener != null) {
            listener.i();
        }
    }

    public void a() {
        listener = null;
    }
}
