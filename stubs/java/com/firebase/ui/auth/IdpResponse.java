// Stand-in for FirebaseUI's IdpResponse: the provider and token the stand-in sign-in screen returned.
package com.firebase.ui.auth;

import android.content.Intent;

import com.firebase.ui.auth.data.model.User;

public class IdpResponse {
    private final Intent result;

    IdpResponse(Intent result) {
        this.result = result;
    }

    public User getUser() {
        return new User(result.getStringExtra(SignInActivity.PROVIDER));
    }

    public String getIdpToken() {
        return result.getStringExtra(SignInActivity.TOKEN);
    }

    /** Only Twitter-style providers have a secret, and the stand-in makes none. */
    public String getIdpSecret() {
        return null;
    }

    /** A response exists only for a sign-in that succeeded. */
    public FirebaseUiException getError() {
        return null;
    }
}
