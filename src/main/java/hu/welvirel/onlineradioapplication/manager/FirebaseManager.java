package hu.welvirel.onlineradioapplication.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Analytics: every event and page view goes to FirebaseAnalytics.
 */
public class FirebaseManager {

    Context context;
    private FirebaseAnalytics analytics;

    void init() {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    public void logEvent(String name) {
        analytics.logEvent(name, null);
    }

    /**
     * The value goes into the event's "value" parameter.
     */
    public void logEvent(String name, String value) {
        Bundle params = new Bundle();
        params.putString("value", value);
        analytics.logEvent(name, params);
    }

    public void logEvent(String name, Bundle params) {
        analytics.logEvent(name, params);
    }

    /**
     * A screen view named by the path, with the activity's class as the screen class.
     */
    public void logPageView(Activity activity, String path) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, path);
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, activity == null ? null : activity.getClass().getSimpleName());
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
    }
}
