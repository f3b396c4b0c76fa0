/*
 * An Activity that serves one file-chooser request from BackendWebView's page. On creation it
 * checks read and write storage permissions, asks for any that are missing, and opens a system
 * picker for any file type once both are held. The picked file, or null, goes to whichever
 * callback BackendWebView has pending in its public fields, and then the activity finishes. A
 * permission denial takes the same route as a cancelled pick, so the page is always answered.
 */
package io.thebackend.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class BackendResultCallback extends Activity {
    public final String LOGTAG = "BACKENDLOG_OnResult";
    /**
     * One code serves both the picker request and the simulated cancel; onActivityResult doesn't
     * check it.
     */
    int REQ_CODE_SELECT_IMAGE = 0;

    public void checkSelfPermission() {

        // Missing names are joined with trailing spaces and then split again. With both missing,
        // "READ WRITE " trims and splits into a two-element array. With none missing, the string
        // stays empty and the picker opens at once.
        String missingPermissions = "";

        try {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions += Manifest.permission.READ_EXTERNAL_STORAGE + " ";
            }

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions += Manifest.permission.WRITE_EXTERNAL_STORAGE + " ";
            }

            if (!TextUtils.isEmpty(missingPermissions)) {
                // Request code 1 is what onRequestPermissionsResult matches on; results under any
                // other code are ignored.
                ActivityCompat.requestPermissions(this, missingPermissions.trim().split(" "), 1);
            } else {
                openView();
            }
        } catch (Exception ex) {
            BackendWebView.getInstance().LogError("checkSelfPermission", ex.toString());
            ex.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        try {
            // On success the pending callback receives the picked file: the Lollipop one the parsed
            // URIs, the older one the URI. The fields are cleared so the next chooser starts with no
            // pending callback.
            if (resultCode == RESULT_OK) {
                if (BackendWebView.getInstance().filePathCallbackLollipop != null) {
                    BackendWebView.getInstance().filePathCallbackLollipop.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                    BackendWebView.getInstance().filePathCallbackLollipop = null;
                }
                if (BackendWebView.getInstance().filePathCallbackNormal != null) {
                    BackendWebView.getInstance().filePathCallbackNormal.onReceiveValue(intent.getData());
                    BackendWebView.getInstance().filePathCallbackNormal = null;
                }
            } else {
                if (BackendWebView.getInstance().filePathCallbackLollipop != null) {
                    BackendWebView.getInstance().filePathCallbackLollipop.onReceiveValue(null);
                    BackendWebView.getInstance().filePathCallbackLollipop = null;
                }
                if (BackendWebView.getInstance().filePathCallbackNormal != null) {
                    BackendWebView.getInstance().filePathCallbackNormal.onReceiveValue(null);
                    BackendWebView.getInstance().filePathCallbackNormal = null;
                }
            }
        } catch (Exception ex) {
            BackendWebView.getInstance().LogError("onActivityResult", ex.toString());
        }
        // Finishing returns control to the game's activity once the pending callback has been
        // answered or the error logged.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            checkSelfPermission();
        } catch (Exception ex) {
            BackendWebView.getInstance().LogError("onCreate", ex.toString());
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            try {
                boolean readGranted = false;
                boolean writeGranted = false;

                // Both read and write must be granted. Any denial answers the pending chooser as a
                // cancelled picker does, and finishes without opening the picker.
                for (int i = 0, len = permissions.length; i < len; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        // 허용됨
                        if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            readGranted = true;
                        }
                        if (permissions[i].contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            writeGranted = true;
                        }
                    }
                }

                if (readGranted && writeGranted) {
                    openView();
                } else {
                    // Passing a null intent works because the cancelled branch never reads the
                    // intent.
                    onActivityResult(REQ_CODE_SELECT_IMAGE, RESULT_CANCELED, null);
                }
            } catch (Exception ex) {
                BackendWebView.getInstance().LogError("onRequestPermissionsResult", ex.toString());
                ex.printStackTrace();
            }
        }
    }

    void openView() {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            // Any MIME type is accepted; the picker returns a single content URI in the result
            // intent.
            intent.setType("*/*");
            startActivityForResult(intent, REQ_CODE_SELECT_IMAGE);
        } catch (Exception ex) {
            BackendWebView.getInstance().LogError("openView", ex.toString());
            ex.printStackTrace();
        }
    }
}
