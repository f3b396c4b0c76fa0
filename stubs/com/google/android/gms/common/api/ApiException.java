package com.google.android.gms.common.api;

/**
 * Stand-in for the Play services API failure; its message starts with the status code.
 */
public class ApiException extends Exception {
    public ApiException(int statusCode, String reason) {
        super(statusCode + ": " + reason);
    }
}
