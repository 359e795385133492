package hu.welvirel.onlineradioapplication.manager;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Singleton bean: sets the application context and calls init() once. A new application (as in
 * each test) gets a new bean.
 */
public final class NetworkManager_ extends NetworkManager {

    private static NetworkManager_ instance_;

    private NetworkManager_(Context context) {
        this.context = context;
    }

    public static synchronized NetworkManager_ getInstance_(Context context) {
        if (instance_ == null || instance_.context != context.getApplicationContext()) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new NetworkManager_(context.getApplicationContext());
            instance_.init();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }
}
