package hu.welvirel.onlineradioapplication.service;

import android.app.Activity;

/**
 * An ad service: the player's banners, the interstitial and the consent check.
 */
public interface AdHelper {
    void showFullScreenAds(Activity activity);

    void showStickyBtmAds(Activity activity);

    void showMainRadioAds(Activity activity);

    Boolean fullScreenAdReady();

    void checkCmpForm(Activity activity);

    /** "Huaw" for Huawei's ad service, which uses the player's other ad view. */
    String getAdhelperType();
}
