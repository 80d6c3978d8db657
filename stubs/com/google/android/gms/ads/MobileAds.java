// Stand-in for the ad SDK's entry point (no ad SDK is served here): initialising reports at once
// that it is done, with no mediation adapters.
package com.google.android.gms.ads;

import android.content.Context;

import java.util.HashMap;

public class MobileAds {
    public static void a(Context context, final k0.c_2 listener) {
        listener.a(new k0.b_2(new HashMap<String, k0.a_2>()));
    }
}
