/*
 * An Activity that runs one Google sign-in and hands its outcome to the callback stored on the
 * shared GoogleLogin instance. GoogleLogin.StartGoogleLogin sets that callback and the client ID
 * and then starts this activity. onCreate builds the sign-in client on the shared instance the
 * first time, keeping it for later runs, and then launches Google's sign-in screen.
 * onActivityResult takes the ID token from the returned account, reports it, and closes the
 * activity.
 */
package io.thebackend.googlelogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class BackendGoogleLoginCallback extends Activity {

    /**
     * Request code sent with the sign-in intent; onActivityResult ignores results that carry any
     * other code.
     */
    private static final int RC_SIGN_IN = 9001;
    GoogleLogin googleLogin = GoogleLogin.getInstance();

    /**
     * Reports success with an empty message and the ID token, or failure with the exception text
     * and an empty token, then finishes either way.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            String idToken = account.getIdToken();
            googleLogin.unityCallback.onGetAccessToken(true, "", idToken);

        } catch (ApiException ex) {
            googleLogin.unityCallback.onGetAccessToken(false, "GoogleLogin Failed. Reason : " + ex.getMessage(), "");
        }
        finish();
    }

    public void GoogleLogin() {
        if (googleLogin.mGoogleSignInClient == null) {
            // Built only while no client exists, so a client ID passed to a later StartGoogleLogin
            // is not applied to the cached client.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestIdToken(googleLogin.clientID)
                    .build();

            googleLogin.mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        }

        Intent signInIntent = googleLogin.mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            GoogleLogin();
        } catch (Exception ex) {
            ex.printStackTrace();
            googleLogin.unityCallback.onGetAccessToken(false, "GoogleLogin Failed. Reason : " + ex.getMessage(), "");
            finish();
        }
    }
}
