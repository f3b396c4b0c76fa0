package androidx.core.app;

import android.app.Activity;

/**
 * Stand-in for androidx.core's permission request helper under its short name; hands on to the
 * framework.
 */
public final class b_2 {
    private b_2() {
    }

    public static void h(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
