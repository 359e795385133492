// Stand-in for UMP's FormError: the stand-in consent service never fails, so nothing makes one.
package com.google.android.ump;

public class FormError {
    private String message;

    public String getMessage() {
        return message;
    }
}
