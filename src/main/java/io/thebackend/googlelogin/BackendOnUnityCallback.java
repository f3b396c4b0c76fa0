package io.thebackend.googlelogin;

/**
 * Implemented by the game (Unity proxies it) and handed to GoogleLogin.StartGoogleLogin and
 * GoogleSignOut.
 */
public interface BackendOnUnityCallback {
    void onGetAccessToken(boolean isSuccess, String errorMessage, String token);

    void onGoogleSignOut(boolean isSuccess, String errorMessage);
}
