/*
 * Plays the game's part end to end under Robolectric: one test method points the library's static
 * mainActivity fields at a Unity player activity, then runs Google sign-in and sign-out, reads
 * device facts and the push token, and opens and closes the question web panel, printing each
 * answer. Robolectric records the activities the library starts but does not launch them, so the
 * test builds each one from the recorded intent and answers it by hand. Sign-out and the panel's
 * work arrive through the main looper, and the push token must be read off the main thread, so the
 * steps have to run in this order.
 */
package io.thebackend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;

import com.unity3d.player.UnityPlayerActivity;

import io.thebackend.googlelogin.BackendGoogleLoginCallback;
import io.thebackend.googlelogin.BackendOnUnityCallback;
import io.thebackend.googlelogin.GoogleLogin;
import io.thebackend.unity.Utils.OfferDeviceInfo;
import io.thebackend.webview.BackendWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The start: plays the game's part on Robolectric, the host here, and prints what the library
 * gives back. Run with mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void playTheGame() throws Exception {
        // setupActivity creates, starts and resumes the game; both static fields below must point
        // at it before any library call, because the library starts its activities from it.
        UnityPlayerActivity game = Robolectric.setupActivity(UnityPlayerActivity.class);
        GoogleLogin.mainActivity = game;
        BackendWebView.mainActivity = game;
        BackendOnUnityCallback callback = new BackendOnUnityCallback() {
            @Override
            public void onGetAccessToken(boolean isSuccess, String errorMessage, String token) {
                // On success errorMessage is empty and the two strings run together, so this
                // prints "sign in: true id-token-for-example-client-id".
                System.out.println("sign in: " + isSuccess + " " + errorMessage + token);
            }

            @Override
            public void onGoogleSignOut(boolean isSuccess, String errorMessage) {
                System.out.println("sign out: " + isSuccess + " " + errorMessage);
            }
        };

        // This only records an intent on the game for BackendGoogleLoginCallback; nothing signs in
        // until that activity is built from the intent below.
        GoogleLogin.getInstance().StartGoogleLogin("example-client-id", callback);
        // The host starts the activity the library asked for; the sign-in screen answers it.
        Activity login = Robolectric.buildActivity(BackendGoogleLoginCallback.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        // The login activity starts the sign-in screen for a result, and the stub client's intent
        // carries the requested client id as the "clientId" extra.
        Intent signInScreen = shadowOf(login).getNextStartedActivityForResult().intent;
        // receiveResult routes to onActivityResult under the request code recorded for that
        // intent; the token "id-token-for-example-client-id" reaches the callback before this call
        // returns.
        shadowOf(login).receiveResult(signInScreen, Activity.RESULT_OK,
                new Intent().putExtra("idToken", "id-token-for-" + signInScreen.getStringExtra("clientId")));
        GoogleLogin.getInstance().GoogleSignOut(callback);
        // Sign-out reports through a listener posted to the main looper, so nothing prints until
        // the looper is idled.
        shadowOf(Looper.getMainLooper()).idle(); // the game's main thread reports the sign-out

        // The game is installed signed with one certificate.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).signatures =
                new Signature[]{new Signature("308201")};
        // The singleton keeps the first context it is given, so the signature set just above must
        // be in place before it is first read.
        OfferDeviceInfo info = OfferDeviceInfo.getInstance(game);
        // print, not println: the hash string already ends in a line break.
        System.out.print("key hash: " + info.getHashString());
        System.out.println("package: " + info.returnPackageName() + ", model: " + info.getDeviceModel()
                + ", OS: " + info.getOsVersion() + ", AAR: " + info.getAARVersion());
        ExecutorService gameThread = Executors.newSingleThreadExecutor();
        // ccem yields a token only off the main thread; under Robolectric the test itself runs on
        // the main thread and would get null, so the call goes to a worker thread.
        System.out.println("push token: " + gameThread.submit(info::ccem).get());
        // Without shutdown, the worker thread would stay alive after the test.
        gameThread.shutdown();

        BackendWebView panel = BackendWebView.getInstance();
        panel.openWebView("/BackendQuestion/", "example-app", "example-indate", 0, 0, 0, 0);
        System.out.println("question panel open: " + panel.IsWebViewOpen() + ", " + shadowOf(panel.webView).getLastLoadedUrl());
        // After closing, IsWebViewOpen reports false and the next openWebView can build a new
        // panel.
        panel.closeWebView();
        System.out.println("question panel open: " + panel.IsWebViewOpen());
    }
}
