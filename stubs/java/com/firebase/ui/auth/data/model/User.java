// Stand-in for FirebaseUI's User: the provider a user signed in with.
package com.firebase.ui.auth.data.model;

public class User {
    private final String providerId;

    public User(String providerId) {
        this.providerId = providerId;
    }

    public String getProviderId() {
        return providerId;
    }
}
