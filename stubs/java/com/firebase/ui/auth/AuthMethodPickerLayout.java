// Stand-in for FirebaseUI's AuthMethodPickerLayout: the app's picker layout and its provider buttons.
package com.firebase.ui.auth;

import java.io.Serializable;
import java.util.HashMap;

public class AuthMethodPickerLayout implements Serializable {
    final int layoutId;
    final HashMap<String, Integer> buttons = new HashMap<>();

    private AuthMethodPickerLayout(int layoutId) {
        this.layoutId = layoutId;
    }

    public static class Builder {
        private final AuthMethodPickerLayout layout;

        public Builder(int layoutId) {
            layout = new AuthMethodPickerLayout(layoutId);
        }

        public Builder setGoogleButtonId(int id) {
            layout.buttons.put("google.com", id);
            return this;
        }

        public Builder setFacebookButtonId(int id) {
            layout.buttons.put("facebook.com", id);
            return this;
        }

        public Builder setTwitterButtonId(int id) {
            layout.buttons.put("twitter.com", id);
            return this;
        }

        public Builder setEmailButtonId(int id) {
            layout.buttons.put("password", id);
            return this;
        }

        /**
         * Unlike FirebaseUI's build, which throws when no provider button has been set, this stub
         * returns the layout even with an empty button map.
         */
        public AuthMethodPickerLayout build() {
            return layout;
        }
    }
}
