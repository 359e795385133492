// Stand-in for Facebook's LoginManager: sign-in runs through the FirebaseAuth stand-in, so there is no
// Facebook session to end.
package com.facebook.login;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logOut() {
    }
}
