// Stand-in for FirebaseUI's AuthUI: builds the intent of the stand-in sign-in screen (SignInActivity).
package com.firebase.ui.auth;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class AuthUI {
    private static final AuthUI instance = new AuthUI();

    public static AuthUI getInstance() {
        return instance;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static class IdpConfig {
        final String providerId;

        IdpConfig(String providerId) {
            this.providerId = providerId;
        }

        static class Builder {
            private final String providerId;

            Builder(String providerId) {
                this.providerId = providerId;
            }

            public IdpConfig build() {
                return new IdpConfig(providerId);
            }
        }

        public static class GoogleBuilder extends Builder {
            public GoogleBuilder() {
                super("google.com");
            }
        }

        public static class FacebookBuilder extends Builder {
            public FacebookBuilder() {
                super("facebook.com");
            }
        }

        public static class TwitterBuilder extends Builder {
            public TwitterBuilder() {
                super("twitter.com");
            }
        }

        public static class EmailBuilder extends Builder {
            public EmailBuilder() {
                super("password");
            }
        }
    }

    /** The logo and the credential store are not used: the picker layout has its own logo, and no credentials are kept. */
    public class SignInIntentBuilder {
        private final Intent intent = new Intent();

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> providers) {
            ArrayList<String> ids = new ArrayList<>();
            for (IdpConfig p : providers) ids.add(p.providerId);
            intent.putStringArrayListExtra(SignInActivity.PROVIDERS, ids);
            return this;
        }

        public SignInIntentBuilder setTheme(int theme) {
            intent.putExtra(SignInActivity.THEME, theme);
            return this;
        }

        public SignInIntentBuilder setIsSmartLockEnabled(boolean enabled) {
            return this;
        }

        public SignInIntentBuilder setLogo(int logo) {
            return this;
        }

        public SignInIntentBuilder setAuthMethodPickerLayout(AuthMethodPickerLayout layout) {
            intent.putExtra(SignInActivity.LAYOUT, layout);
            return this;
        }

        /**
         * The same intent object comes back on every build and has no target class, unlike
         * FirebaseUI, whose build aims it at its own sign-in activity; the contract here sets the
         * class.
         */
        public Intent build() {
            return intent;
        }
    }
}
