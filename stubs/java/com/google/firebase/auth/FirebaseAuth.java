// Stand-in for Firebase Auth: Google's sign-in service cannot be had; the signed-in user (e-mail and
// provider, set by the stand-in sign-in screen) is kept in the app's preferences.
package com.google.firebase.auth;

import com.google.firebase.FirebaseApp;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        String email = FirebaseApp.prefs().getString("auth_email", null);
        return email == null ? null : new FirebaseUser(email, FirebaseApp.prefs().getString("auth_provider", null));
    }

    /** Used by the stand-in sign-in screen. */
    public void signIn(String email, String provider) {
        FirebaseApp.prefs().edit().putString("auth_email", email).putString("auth_provider", provider).apply();
    }

    public void signOut() {
        FirebaseApp.prefs().edit().remove("auth_email").remove("auth_provider").apply();
    }
}
