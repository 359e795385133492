/*
 * Builds one EventSubscribeManager_ per application context and sets its network and analytics
 * manager beans before the superclass's init() runs.
 */
package hu.welvirel.onlineradioapplication.manager;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Singleton bean: sets the application context and the managers, then calls init() once. A new
 * application gets a new bean.
 */
public final class EventSubscribeManager_ extends EventSubscribeManager {

    private static EventSubscribeManager_ instance_;

    private EventSubscribeManager_(Context context) {
        this.context = context;
    }

    public static synchronized EventSubscribeManager_ getInstance_(Context context) {
        // Contexts are compared by identity, so a call with a different application context builds
        // a new bean instead of reusing the old one.
        if (instance_ == null || instance_.context != context.getApplicationContext()) {
            // The bean is built with no view-change notifier installed; the caller's notifier is
            // put back once init_ finishes.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new EventSubscribeManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Both managers are assigned before init(), so init() can already use them.
        networkManager = NetworkManager_.getInstance_(context);
        firebaseManager = FirebaseManager_.getInstance_(context);
        init();
    }
}
