/*
 * A singleton that holds the state shared with BackendGoogleLoginCallback: the host activity, the
 * sign-in client, the Unity callback and the client ID. StartGoogleLogin stores the callback and
 * ID, then starts the callback activity from mainActivity's UI thread. GoogleSignOut signs out
 * through the client that activity created, so sign-in must have run at least once first.
 */
package io.thebackend.googlelogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class GoogleLogin extends Activity {

    /**
     * Must be set by the host before either public method is called, since both use it to reach
     * the UI thread or bind listeners.
     */
    public static Activity mainActivity;
    /**
     * Stays null until BackendGoogleLoginCallback builds it; signing out before then throws inside
     * the try and is reported as a failed sign-out.
     */
    public GoogleSignInClient mGoogleSignInClient;
    public BackendOnUnityCallback unityCallback;
    public String clientID;

    public static GoogleLogin getInstance() {
        return ourInstance;
    }

    public static GoogleLogin ourInstance = new GoogleLogin();

    // 로그아웃
    public void GoogleSignOut(BackendOnUnityCallback callback) {
        try {
            // The listener reads this field, not the parameter, so a later call replaces the
            // callback this one reports to. The listener is bound to mainActivity, the running game,
            // since this singleton is never started as an activity.
            unityCallback = callback;
            mGoogleSignInClient.signOut().addOnCompleteListener(mainActivity, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) {
                        unityCallback.onGoogleSignOut(true, "");
                    } else {
                        // Used when the failed task carries no exception, so the callback never
                        // receives "null" as its reason.
                        String ex = "Unknown error";
                        if (task.getException() != null)
                            ex = task.getException().getMessage();
                        unityCallback.onGoogleSignOut(false, "GoogleSignOut Failed. Reason : " + ex);
                    }
                }
            });
        } catch (Exception ex) {
            Log.e("BackendGoogleLogin", ex.toString());
            unityCallback.onGoogleSignOut(false, "GoogleSignOut Failed. Reason : " + ex.getMessage());
        }
    }

    // 구글 로그인
    public void StartGoogleLogin(String clientId, BackendOnUnityCallback callback) {
        // 유니티 콜백 초기화
        unityCallback = callback;
        clientID = clientId;
        // Starting the activity is posted to mainActivity's UI thread, so this method can be
        // called from any thread.
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mainActivity, BackendGoogleLoginCallback.class);
                mainActivity.startActivity(intent);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


}
