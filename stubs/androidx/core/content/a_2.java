package androidx.core.content;

import android.content.Context;

/**
 * Stand-in for androidx.core's permission check helper under its short name; hands on to the
 * framework.
 */
public final class a_2 {
    private a_2() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
