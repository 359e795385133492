// Stand-in for Firebase Analytics: Google's analytics service cannot be had; each event is logged locally.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public static class Event {
        public static final String SCREEN_VIEW = "screen_view";
    }

    public static class Param {
        public static final String SCREEN_NAME = "screen_name";
        public static final String SCREEN_CLASS = "screen_class";
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    /**
     * Names go unchecked here; Firebase drops events whose names break its naming rules.
     */
    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", name + (params == null ? "" : " " + params));
    }
}
