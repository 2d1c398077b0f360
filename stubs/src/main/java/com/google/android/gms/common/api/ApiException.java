// Stand-in for Google Play services' ApiException: a failed call with its status code (12501: the
// user cancelled sign-in; 12500: sign-in failed; 4: sign-in required).
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode, String statusMessage) {
        super(statusCode + ": " + statusMessage);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
