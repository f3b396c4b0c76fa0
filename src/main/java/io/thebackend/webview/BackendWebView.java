/*
 * A singleton that overlays a WebView on the game's activity, inset by the given margins, and
 * shows two local HTML asset pages, a main page and a list page. The page talks back through a
 * JavaScript object named "WebView": it can switch pages, close the panel, open the gallery, read
 * the gamer indate and app ID, and set a file limit. File-chooser requests are parked in the
 * public callback fields and answered by BackendResultCallback, which this class starts. All view
 * work runs on mainActivity's UI thread, and the layout and WebView fields are rebuilt after each
 * close.
 */
package io.thebackend.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;

public class BackendWebView extends Activity {

    protected static final String LOGTAG = "BACKENDLOG";


    public WebView webView;
    private WebSettings mWebSettings;
    /**
     * Created with the singleton, so it posts to the looper of the thread that first loads this
     * class.
     */
    private final Handler handler = new Handler();

    private String clientAppId = "";
    private String gamerIndate = "";
    /**
     * Placeholder names, replaced with full asset URLs by openWebView before any page is loaded.
     */
    private String webURLIndex = "BackendQuestionMain.html";
    private String webURLList = "BackendQuestionList.html";
    private LinearLayout webLayout;
    /**
     * Either 0 or 1, set by the page through setMaxFile; only 0 lets onShowFileChooser take the
     * request.
     */
    private int imageMaxCount = 0;
    private static final int RC_FILE_CHOOSE = 2833;
    private static final BackendWebView ourInstance = new BackendWebView();
    public static BackendWebView getInstance() {
        return ourInstance;
    }
    public ValueCallback<Uri> filePathCallbackNormal;
    public ValueCallback<Uri[]> filePathCallbackLollipop;
    /**
     * Must be set by the host before openWebView, closeWebView or openGallery, since all three run
     * through it.
     */
    public static Activity mainActivity;

    private BackendWebView() {
        Log.i(LOGTAG, "Created BackendWebViewPlugin");
    }

    /**
     * The WebView is created inside a UI-thread runnable, so this can still be false right after
     * openWebView returns.
     */
    public boolean IsWebViewOpen() {
        return webView != null;
    }

    public boolean IsSdkVersionPossible() {
        // Older SDKs make openWebView log an error and return without showing anything.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public void LogError(String context, String error) {
        Log.e(LOGTAG, context + " : " + error);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    public void openWebView(final String bundlePath, String appId, String indate, final int left, final int top, final int right, final int bottom) {
        try {
            if (!IsSdkVersionPossible()) {
                LogError("openWebView", Build.VERSION.SDK_INT + " Version is not support");
                return;
            }

            clientAppId = appId;
            gamerIndate = indate;
            String urlPreFix = "file:///android_asset";
            webURLIndex = urlPreFix + bundlePath + "BackendQuestionMain.html";
            webURLList = urlPreFix + bundlePath + "BackendQuestionList.html";

            mainActivity.runOnUiThread(new Runnable() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void run() {
                    // A non-null layout means a panel is already shown, so a second open only logs
                    // and leaves it unchanged.
                    if (webLayout == null) {
                        webLayout = new LinearLayout(mainActivity);
                        webLayout.setOrientation(LinearLayout.VERTICAL);

                        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        // Margins are in pixels and place the whole overlay inside the game's
                        // content view.
                        layoutParam.setMargins(left, top, right, bottom);

                        mainActivity.addContentView(webLayout, layoutParam);
                        if (webView == null) {
                            webView = new WebView(mainActivity);
                        }

                        webView.setWebChromeClient(new WebChromeClient() {
                            @RequiresApi(api = Build.VERSION_CODES.ECLAIR_MR1)
                            @Override
                            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                                // Any earlier pending callback is answered with null before being
                                // replaced, so the page is never left waiting on a dropped
                                // request. Returning false when a limit is set leaves the request
                                // to WebView's default handling and keeps no callback.
                                if (imageMaxCount == 0) {
                                    if (filePathCallbackLollipop != null) {
                                        filePathCallbackLollipop.onReceiveValue(null);
                                        filePathCallbackLollipop = null;
                                    }
                                    filePathCallbackLollipop = filePathCallback;
                                    openGallery();
                                    return true;
                                }
                                return false;
                            }


                        });
                        // The same params object sized the layout; weight 1 makes the WebView fill
                        // the vertical layout.
                        layoutParam.weight = 1;
                        webView.setLayoutParams(layoutParam);
                        webView.loadUrl(webURLIndex);
                        mWebSettings = webView.getSettings();
                        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                        mWebSettings.setJavaScriptEnabled(true);
                        mWebSettings.setAllowFileAccessFromFileURLs(true);
                        mWebSettings.setAllowUniversalAccessFromFileURLs(true);

                        // Exposes AndroidBridge to page scripts as the global object "WebView".
                        webView.addJavascriptInterface(new AndroidBridge(), "WebView");
                        webLayout.addView(webView);
                    } else {
                        LogError("showWebView", "WebView is already open");
                    }
                }
            });
        } catch (Exception ex) {
            LogError("showWebView", ex.toString());
            ex.printStackTrace();
        }
    }


    public void closeWebView() {
        try {
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webLayout != null) {
                        // The layout leaves the game's view and the WebView is destroyed. Clearing
                        // both fields lets the next openWebView build a fresh layout and WebView.
                        webLayout.removeAllViews();
                        webLayout.setVisibility(View.GONE);
                        ((ViewGroup) webLayout.getParent()).removeView(webLayout);
                        webView.destroy();
                        webLayout = null;
                        webView = null;
                    }
                }
            });
        } catch (Exception ex) {
            LogError("closeWebView", ex.toString());
            ex.printStackTrace();
        }
    }

    public void openGallery() {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mainActivity, BackendResultCallback.class);
                mainActivity.startActivity(intent);
            }
        });
    }

    private class AndroidBridge {

        @JavascriptInterface
        public void ChangeIndexScene() {
            // Bridge methods are called on a WebView background thread, so loading a page is
            // posted back to the WebView's own thread.
            webView.post(new Runnable() {
                             @Override
                             public void run() {
                                 webView.loadUrl(webURLIndex);
                             }
                         }


            );
        }

        @JavascriptInterface
        public void ChangeListScene() {
            webView.post(new Runnable() {
                             @Override
                             public void run() {
                                 webView.loadUrl(webURLList);
                             }
                         }


            );
        }

        @JavascriptInterface
        public void ClosePanel() {
            // Goes through closeWebView, which in turn hops to mainActivity's UI thread to remove
            // the views.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    closeWebView();
                }
            });
        }

        @JavascriptInterface
        public void OpenGallery() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    openGallery();
                }
            });
        }

        @JavascriptInterface
        public String GetGamerIndate() {
            return gamerIndate;
        }

        @JavascriptInterface
        public String GetGameId() {
            return clientAppId;
        }

        @JavascriptInterface
        public void setMaxFile(int setCount) {
            // Any nonzero count collapses to 1; for example, 5 becomes 1, and onShowFileChooser
            // then declines the request.
            if (setCount == 0) {
                imageMaxCount = 0;
            } else {
                imageMaxCount = 1;
            }
        }
    }
}
