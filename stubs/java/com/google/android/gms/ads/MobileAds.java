// Stand-in for Google Mobile Ads' MobileAds: the ad service cannot be had here; it holds whether requests fill.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /** Whether ad requests fill (report loaded, a banner shows its "Ad" box); false: every request ends in no fill. */
    public static boolean fill = true;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus());
    }
}
