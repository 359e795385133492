package hu.welvirel.onlineradioapplication.manager;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Singleton bean: sets the application context and calls init() once. A new application (as in
 * each test) gets a new bean.
 */
public final class FirebaseManager_ extends FirebaseManager {

    private static FirebaseManager_ instance_;

    private FirebaseManager_(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseManager_ getInstance_(Context context) {
        if (instance_ == null || instance_.context != context.getApplicationContext()) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new FirebaseManager_(context.getApplicationContext());
            instance_.init();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }
}
