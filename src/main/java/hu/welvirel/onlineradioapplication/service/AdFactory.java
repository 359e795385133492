package hu.welvirel.onlineradioapplication.service;

import android.app.Activity;

/**
 * Hands out the app's ad service, AdMob's, starting its SDK on first use.
 */
public class AdFactory {
    private static boolean initialized;

    public static AdHelper getInstance(Activity activity) {
        AdmobHelper helper = AdmobHelper.getInstance();
        if (!initialized) {
            initialized = true;
            helper.initFullscreenAds(activity);
        }
        return helper;
    }
}
