/*
 * Drives GoogleLogin through Robolectric: before each test a new game activity starts a login, the
 * recorded intent is built into the BackendGoogleLoginCallback activity, and that activity's
 * sign-in request is captured so each test can answer it. The callback records every report as one
 * string, so a whole sequence can be checked with a single equals. The tests cover success
 * followed by sign-out, backing out, a result for another request, and sign-out without a client.
 */
package io.thebackend.googlelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoogleLoginTest {
    /**
     * Formats are "success|error|token" and "signOut success|error", so an empty error shows as
     * two bars in a row.
     */
    private final List<String> calls = new ArrayList<>();
    private final BackendOnUnityCallback callback = new BackendOnUnityCallback() {
        @Override
        public void onGetAccessToken(boolean isSuccess, String errorMessage, String token) {
            calls.add(isSuccess + "|" + errorMessage + "|" + token);
        }

        @Override
        public void onGoogleSignOut(boolean isSuccess, String errorMessage) {
            calls.add("signOut " + isSuccess + "|" + errorMessage);
        }
    };
    /**
     * The same singleton serves every test, which is why startLogin clears its client first.
     */
    private final GoogleLogin login = GoogleLogin.getInstance();
    private BackendGoogleLoginCallback loginActivity;
    private ShadowActivity.IntentForResult signInScreen;

    @Before
    public void startLogin() {
        login.mGoogleSignInClient = null; // the singleton keeps the client from an earlier test
        // mainActivity is static, so every test points it at its own new game.
        GoogleLogin.mainActivity = Robolectric.setupActivity(UnityPlayerActivity.class);
        login.StartGoogleLogin("client-1", callback);
        Intent started = shadowOf(GoogleLogin.mainActivity).getNextStartedActivity();
        loginActivity = Robolectric.buildActivity(BackendGoogleLoginCallback.class, started).setup().get();
        // The request keeps its intent and request code; answer passes that intent back so the
        // result reaches the matching request.
        signInScreen = shadowOf(loginActivity).getNextStartedActivityForResult();
    }

    private void answer(int resultCode, Intent data) {
        shadowOf(loginActivity).receiveResult(signInScreen.intent, resultCode, data);
    }

    @Test
    public void signInHandsTheIdTokenToTheGameThenSignsOut() {
        assertEquals("client-1", signInScreen.intent.getStringExtra("clientId"));
        answer(Activity.RESULT_OK, new Intent().putExtra("idToken", "token-1"));
        // The report is synchronous and the error is empty.
        assertEquals(List.of("true||token-1"), calls);
        // The login activity finishes itself once it has reported.
        assertTrue(loginActivity.isFinishing());

        login.GoogleSignOut(callback);
        // The sign-out listener runs on the main looper, so it is reported only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("true||token-1", "signOut true|"), calls);
    }

    @Test
    public void backingOutReportsTheReason() {
        answer(Activity.RESULT_CANCELED, null);
        // The message is "GoogleLogin Failed. Reason : " followed by the exception message, here
        // the stub's "12501: Sign in cancelled", and the token is empty.
        assertEquals(List.of("false|GoogleLogin Failed. Reason : 12501: Sign in cancelled|"), calls);
        assertTrue(loginActivity.isFinishing());
    }

    @Test
    public void resultForAnotherRequestIsIgnored() {
        // Request code 1 is not the login's request, so nothing is reported and the activity stays
        // open.
        loginActivity.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("idToken", "token-1"));
        assertTrue(calls.isEmpty());
        assertFalse(loginActivity.isFinishing());
    }

    @Test
    public void signOutBeforeAnySignInFails() {
        // StartGoogleLogin in startLogin set a client again, so it is cleared here too.
        login.mGoogleSignInClient = null;
        login.GoogleSignOut(callback);
        assertEquals(1, calls.size());
        // Only the message prefix is fixed; the reason after it is not checked.
        assertTrue(calls.get(0).startsWith("signOut false|GoogleSignOut Failed. Reason : "));
    }
}
