// Stand-in for Google Mobile Ads' LoadAdError: why a request did not fill.
package com.google.android.gms.ads;

public class LoadAdError {
    static final String DOMAIN = "com.google.android.gms.ads";
    private final int code;
    private final String message;
    private final ResponseInfo responseInfo;

    LoadAdError(int code, String message, ResponseInfo responseInfo) {
        this.code = code;
        this.message = message;
        this.responseInfo = responseInfo;
    }

    /** The stand-in's requests fail only with no fill (3). */
    static LoadAdError noFill(ResponseInfo responseInfo) {
        return new LoadAdError(3, "No fill.", responseInfo);
    }

    public int getCode() {
        return code;
    }

    public String getDomain() {
        return DOMAIN;
    }

    public String getMessage() {
        return message;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }
}
