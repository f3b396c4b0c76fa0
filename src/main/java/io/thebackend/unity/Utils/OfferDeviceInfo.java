/*
 * A singleton that supplies device and app details to its caller: a Firebase push token, a Base64
 * SHA-1 of the app's signing certificate, the package name, the device model, the OS release and a
 * fixed library version string. The token lookup first tries the older Firebase Instance ID API
 * and falls back to FirebaseMessaging. The registration-ID helpers keep the token in private
 * SharedPreferences, paired with the app's versionCode so that a token saved by another build is
 * treated as absent. All calls share the application context captured when the instance is first
 * built.
 */
package io.thebackend.unity.Utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.unity3d.player.UnityPlayerActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class OfferDeviceInfo extends UnityPlayerActivity {

    private static OfferDeviceInfo Instance;
    private static String version = "1.0.9";
    static final String TAG = "Backend_OfferDeviceInfo";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    public static final String PROPERTY_REG_ID = "registration_id";
    /**
     * The application context, not the activity, is kept, so the singleton does not hold the
     * activity that created it.
     */
    private Context appContext;
    BroadcastReceiver mRegistrationBroadcastReceiver;

    private OfferDeviceInfo(Activity activity) {
        this.appContext = activity.getApplicationContext();
        Log.d(TAG, "생성자");
    }

    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Reads the preferences file named after this class from appContext; the context argument is
     * not used.
     */
    private SharedPreferences getGCMPreferences(Context context) {
        return appContext.getSharedPreferences(OfferDeviceInfo.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's activity is used; later calls return the same instance and ignore
     * their argument.
     */
    public static OfferDeviceInfo getInstance(Activity activity) {
        if (Instance == null) {
            Instance = new OfferDeviceInfo(activity);
        }
        Log.d(TAG, "getInstance");
        return Instance;
    }


    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        // A registration ID stored under another app version is not returned.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * Writes the token together with the current versionCode, so getRegistrationId accepts it only
     * until the app's version changes; commit writes synchronously.
     */
    private void storeRegistrationId(Context context, String refreshedToken) {
        final SharedPreferences prefs = getGCMPreferences(context);
        int appVersion = getAppVersion(context);
        Log.i(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, refreshedToken);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();
    }

    private void sendRegistrationIdToBackend() {

    }

    // version 21
    public String ccem() {
        String recentToken = null;
        try {
            recentToken = FirebaseInstanceId.getInstance().getToken();
            Log.d(TAG, "refresh Token v21: " + recentToken);
            return recentToken;
        } catch (Throwable ex1) {
            String exceptionText = ex1.toString();
            Log.w(TAG, "FBMessaging Error : " + ex1);

            // version 22
            try {
                // Tasks.await blocks until the token task finishes, so this path must run off the
                // main thread; there await throws, and the error is caught and logged below.
                Task<String> task = FirebaseMessaging.getInstance().getToken();
                task.addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                            return;
                        }
                    }
                });
                recentToken = Tasks.await(task);
                Log.d(TAG, "refresh Token v22: " + recentToken);
                return recentToken;
            } catch (Throwable ex2) {
                exceptionText = exceptionText + "\n\n" + ex2.toString();
                Log.e(TAG, "Backend Push Error : " + exceptionText);
            }
        }

        // Reached only when both token lookups throw; callers get null rather than an exception.
        return null;
    }

    public String getHashString() {

        if (appContext == null) {
            return null;
        }

        PackageManager pm = appContext.getPackageManager();

        if (pm == null) {
            return null;
        }

        String packageName = appContext.getPackageName();
        int flags = PackageManager.GET_SIGNATURES;
        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }


        Signature[] signatures = packageInfo.signatures;


        // Without any signature there is nothing to hash, so the caller gets null as on the other
        // failures.
        if (signatures == null || signatures.length == 0) {
            return null;
        }

        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }

        // Only the first signature is hashed. The 20-byte SHA-1 encodes to 28 Base64 characters,
        // and DEFAULT adds a trailing line break.
        md.update(signatures[0].toByteArray());
        String hash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
        Log.d(TAG, "hashCode: " + hash);
        return hash;
    }

    public String returnPackageName() {
        return appContext.getApplicationContext().getPackageName();
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getAARVersion() {
        return version;
    }
}
