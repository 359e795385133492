package hu.welvirel.onlineradioapplication.manager;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Singleton bean: sets the application context and the NetworkManager, then calls init() once.
 * A new application (as in each test) gets a new bean.
 */
public final class RadioManager_ extends RadioManager {

    private static RadioManager_ instance_;

    private RadioManager_(Context context) {
        this.context = context;
    }

    public static synchronized RadioManager_ getInstance_(Context context) {
        if (instance_ == null || instance_.context != context.getApplicationContext()) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new RadioManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        networkManager = NetworkManager_.getInstance_(context);
        init();
    }
}
