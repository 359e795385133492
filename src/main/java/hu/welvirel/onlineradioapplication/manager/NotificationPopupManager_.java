package hu.welvirel.onlineradioapplication.manager;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Singleton bean: sets the application context and the managers, then calls init() once. The
 * activity that shows the dialogs is set by MainActivity. A new application gets a new bean.
 */
public final class NotificationPopupManager_ extends NotificationPopupManager {

    private static NotificationPopupManager_ instance_;

    private NotificationPopupManager_(Context context) {
        this.context = context;
    }

    public static synchronized NotificationPopupManager_ getInstance_(Context context) {
        if (instance_ == null || instance_.context != context.getApplicationContext()) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new NotificationPopupManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        networkManager = NetworkManager_.getInstance_(context);
        eventSubscribeManager = EventSubscribeManager_.getInstance_(context);
        radioManager = RadioManager_.getInstance_(context);
        init();
    }
}
