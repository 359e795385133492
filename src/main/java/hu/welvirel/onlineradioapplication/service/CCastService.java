package hu.welvirel.onlineradioapplication.service;

import android.app.Activity;

import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.framework.CastButtonFactory;

/**
 * Casting to a cast device: sets up the player's cast button to find and offer the devices.
 */
public class CCastService {

    private static CCastService instance;

    public static CCastService getInstance() {
        if (instance == null) instance = new CCastService();
        return instance;
    }

    public void initCastButton(Activity activity, MediaRouteButton castButton) {
        CastButtonFactory.setUpMediaRouteButton(activity, castButton);
    }
}
