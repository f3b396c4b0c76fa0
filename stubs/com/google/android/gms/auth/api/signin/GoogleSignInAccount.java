package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for the signed-in Google account: holds its ID token.
 */
public class GoogleSignInAccount {
    private final String idToken;

    GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }
}
