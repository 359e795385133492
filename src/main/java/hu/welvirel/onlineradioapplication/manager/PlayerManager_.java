package hu.welvirel.onlineradioapplication.manager;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Singleton bean: sets the application context and injects the RadioManager and NetworkManager.
 * A new application (as in each test) gets a new bean.
 */
public final class PlayerManager_ extends PlayerManager {

    private static PlayerManager_ instance_;

    private PlayerManager_(Context context) {
        this.context = context;
    }

    public static synchronized PlayerManager_ getInstance_(Context context) {
        if (instance_ == null || instance_.context != context.getApplicationContext()) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new PlayerManager_(context.getApplicationContext());
            instance_.radioManager = RadioManager_.getInstance_(context);
            instance_.networkManager = NetworkManager_.getInstance_(context);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }
}
