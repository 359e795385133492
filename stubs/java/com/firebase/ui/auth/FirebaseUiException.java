// Stand-in for FirebaseUI's sign-in error: the stand-in sign-in reports none, so nothing makes one.
package com.firebase.ui.auth;

public class FirebaseUiException extends Exception {
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }
}
