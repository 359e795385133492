// Stand-in for FirebaseApp, the state the Firebase parts share: here the running app's own preferences.
package com.google.firebase;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class FirebaseApp {
    private FirebaseApp() {
    }

    /** Firebase's getInstance() calls take no Context, so the running Application is looked up. */
    public static SharedPreferences prefs() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app.getSharedPreferences("firebase", Context.MODE_PRIVATE);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A random id made on this device the first time, then kept under the key. */
    public static String deviceId(String key) {
        SharedPreferences prefs = prefs();
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }
}
