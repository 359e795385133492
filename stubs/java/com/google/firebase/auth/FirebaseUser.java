// Stand-in for Firebase Auth's FirebaseUser: a user known by e-mail; no mail can be sent here, so asking
// for a verification mail marks the address verified.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseUser {
    private final String email;
    private final String providerId;

    FirebaseUser(String email, String providerId) {
        this.email = email;
        this.providerId = providerId;
    }

    public String getEmail() {
        return email;
    }

    /** The part of the address before '@'. */
    public String getDisplayName() {
        int at = email.indexOf('@');
        return at > 0 ? email.substring(0, at) : email;
    }

    public String getProviderId() {
        return providerId;
    }

    public Uri getPhotoUrl() {
        return null;
    }

    /** Identity providers vouch for their addresses; a "password" address must be verified. */
    public boolean isEmailVerified() {
        return !"password".equals(providerId) || FirebaseApp.prefs().getBoolean("verified " + email, false);
    }

    public void sendEmailVerification() {
        FirebaseApp.prefs().edit().putBoolean("verified " + email, true).apply();
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return Tasks.forResult(new GetTokenResult(UUID.randomUUID().toString()));
    }
}
