/*
 * Drives the BackendWebView panel under Robolectric: each test opens it over a new game with
 * margins of 10, 20, 30 and 40, calls the page's JavaScript bridge by reflection, and idles the
 * main looper so the posted work takes effect. The file-attach path runs through
 * onShowFileChooser, which starts BackendResultCallback from the game; that activity asks for
 * storage permission, opens a content picker and hands the result back to the page's callback,
 * recorded in attached. ShadowFileChooserParams supplies parseResult, because Robolectric has no
 * system WebView.
 */
package io.thebackend.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFileChooserParams.class)
public class BackendWebViewTest {
    /**
     * The order matters: it must match the requested array and the per-permission grant results
     * passed to onRequestPermissionsResult.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final BackendWebView panel = BackendWebView.getInstance();
    /**
     * One entry per answer given to the page's chooser callback; a null entry means no file.
     */
    private final List<Uri[]> attached = new ArrayList<>();
    private Activity game;

    @Before
    public void openPanel() {
        game = Robolectric.setupActivity(UnityPlayerActivity.class);
        BackendWebView.mainActivity = game;
        panel.closeWebView(); // the singleton may still be open from an earlier test
        // Clears a file callback left by an earlier test, so the attach tests start from none.
        panel.filePathCallbackLollipop = null;
        // The margins are left, top, right and bottom, as asserted at the start of the first test.
        panel.openWebView("/Question/", "app-1", "indate-1", 10, 20, 30, 40);
    }

    private Object bridge(String method, ClassParameter<?>... args) {
        // "WebView" is the name under which the panel registers its bridge for the page's script.
        Object bridge = shadowOf(panel.webView).getJavascriptInterface("WebView");
        Object result = ReflectionHelpers.callInstanceMethod(bridge, method, args);
        // The bridge methods may post their work, so idling runs it before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    private boolean chooseFile() {
        // The params are null and attached::add acts as the page's callback; it returns true only
        // when the panel takes the request.
        return panel.webView.getWebChromeClient().onShowFileChooser(panel.webView, attached::add, null);
    }

    /** The page's file input starts BackendResultCallback from the game; the host creates it. */
    private BackendResultCallback startAttach() {
        assertTrue(chooseFile());
        Intent started = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(BackendResultCallback.class, started).setup().get();
    }

    @Test
    public void panelLiesOverTheGameAndThePageDrivesIt() {
        assertTrue(panel.IsWebViewOpen());
        // The open path is put between the asset root and BackendQuestionMain.html.
        assertEquals("file:///android_asset/Question/BackendQuestionMain.html", shadowOf(panel.webView).getLastLoadedUrl());
        assertTrue(panel.webView.getSettings().getJavaScriptEnabled());
        LinearLayout layout = (LinearLayout) panel.webView.getParent();
        // The WebView sits in a LinearLayout that is added to the game's content view, so it lies
        // over the game.
        assertSame(game.findViewById(android.R.id.content), layout.getParent());
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
        assertArrayEquals(new int[]{10, 20, 30, 40},
                new int[]{margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin});

        assertEquals("app-1", bridge("GetGameId"));
        assertEquals("indate-1", bridge("GetGamerIndate"));
        bridge("ChangeListScene");
        // ChangeListScene loads BackendQuestionList.html from the same folder, and
        // ChangeIndexScene goes back to the main page.
        assertEquals("file:///android_asset/Question/BackendQuestionList.html", shadowOf(panel.webView).getLastLoadedUrl());
        bridge("ChangeIndexScene");
        assertEquals("file:///android_asset/Question/BackendQuestionMain.html", shadowOf(panel.webView).getLastLoadedUrl());
        bridge("ClosePanel");
        assertFalse(panel.IsWebViewOpen());
    }

    @Test
    public void secondOpenOnlyLogs() {
        Object first = panel.webView;
        // While a panel is open, a second open only logs, keeping the same WebView and the first
        // page's ids.
        panel.openWebView("/Other/", "app-2", "indate-2", 0, 0, 0, 0);
        assertSame(first, panel.webView);
        assertTrue(ShadowLog.getLogsForTag("BACKENDLOG").stream()
                .anyMatch(log -> log.msg.equals("showWebView : WebView is already open")));
    }

    @Test
    public void attachingHandsThePickedFileToThePage() {
        BackendResultCallback attach = startAttach();
        // Storage is not granted yet, so the attach activity asks for both permissions first.
        ShadowActivity.PermissionsRequest asked = shadowOf(attach).getLastRequestedPermission();
        assertArrayEquals(STORAGE, asked.requestedPermissions);

        // The grant is also recorded in the app, so any permission check agrees with the result
        // array passed below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        attach.onRequestPermissionsResult(asked.requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent picker = shadowOf(attach).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());

        Uri picked = Uri.parse("content://media/picked/1");
        // The shadow parseResult turns this RESULT_OK intent into a one-element array, {picked}.
        shadowOf(attach).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(1, attached.size());
        assertArrayEquals(new Uri[]{picked}, attached.get(0));
        // The callback is cleared after the answer, so the next chooser starts fresh.
        assertNull(panel.filePathCallbackLollipop);
        assertTrue(attach.isFinishing());
    }

    @Test
    public void cancelledPickerAnswersNull() {
        // Granting before the attach starts skips the permission request, so the picker is the
        // first thing it opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        BackendResultCallback attach = startAttach();
        Intent picker = shadowOf(attach).getNextStartedActivityForResult().intent;
        shadowOf(attach).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals(1, attached.size());
        assertNull(attached.get(0));
        assertTrue(attach.isFinishing());
    }

    @Test
    public void deniedPermissionFinishesWithoutPicker() {
        BackendResultCallback attach = startAttach();
        // One denial out of the two is enough to stop before the picker.
        attach.onRequestPermissionsResult(1, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // the newest request is still the permission one: no picker was opened
        assertNotEquals(Intent.ACTION_GET_CONTENT, shadowOf(attach).getNextStartedActivityForResult().intent.getAction());
        assertTrue(attach.isFinishing());
        assertEquals(1, attached.size()); // the page's chooser is answered, so it can open again
        assertNull(attached.get(0));
    }

    @Test
    public void nonZeroMaxFileDeclinesTheChooser() {
        // A non-zero limit makes onShowFileChooser return false and start nothing; setting it back
        // to zero lets the chooser open again.
        bridge("setMaxFile", ClassParameter.from(int.class, 3));
        assertFalse(chooseFile());
        assertNull(shadowOf(game).getNextStartedActivity());
        bridge("setMaxFile", ClassParameter.from(int.class, 0));
        assertTrue(chooseFile());
    }
}
