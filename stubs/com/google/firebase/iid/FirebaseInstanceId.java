package com.google.firebase.iid;

/**
 * Stand-in for the retired Firebase instance-ID API. The current SDK no longer has its getToken(),
 * so it fails, as it does on a game built with that SDK.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        throw new UnsupportedOperationException("FirebaseInstanceId.getToken() is retired; use FirebaseMessaging.getToken()");
    }
}
