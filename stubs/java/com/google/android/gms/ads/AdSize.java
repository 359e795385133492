// Stand-in for Google Mobile Ads' AdSize: an adaptive banner's width and height in dp, the size of the stand-in's
// box: an anchored banner is 50 high, an inline one 250 (a medium rectangle's) or its cap if lower.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, 50);
    }

    public static AdSize getCurrentOrientationInlineAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, 250);
    }

    public static AdSize getInlineAdaptiveBannerAdSize(int width, int maxHeight) {
        return new AdSize(width, Math.min(250, maxHeight));
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
