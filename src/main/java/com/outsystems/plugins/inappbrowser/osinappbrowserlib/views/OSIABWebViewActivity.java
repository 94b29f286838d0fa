package com.outsystems.plugins.inappbrowser.osinappbrowserlib.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import app.files.ActionClickListener;
import app.files.ApiCompat;
import app.files.DownloadStarter;
import app.files.MessageCallback;
import app.files.NavButtonClickListener;
import app.files.WebChromeClientImpl;
import app.files.WebViewCompat;

import events.BrowserEvents;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The in-app browser: a web view with a toolbar. It runs in its own process; the sharing subclass
 * runs in the app's. Its events go to the app as broadcasts, and a close broadcast finishes it.
 */
public class OSIABWebViewActivity extends ComponentActivity {
    public static final String LIB = "com.outsystems.plugins.inappbrowser.osinappbrowserlib";
    public static final String EXTRA_BROWSER_ID = LIB + ".EXTRA_BROWSER_ID";
    // The bundled PDF viewer; the encoded file URL of the PDF follows.
    public final String pdfViewerUrl = "file:///android_asset/pdfviewer/viewer.html?file=";
    public WebView webView;
    // The URL of the PDF now shown in the viewer.
    public String pdfUrl;
    // The URL whose main-frame load failed; the retry button loads it again.
    public String failedUrl;
    // Camera image and video files and their provider URIs, and the page's pending file chooser.
    public File imageFile;
    public Uri imageUri;
    public File videoFile;
    public Uri videoUri;
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Registered as a field, because the result API must be set up before the activity starts.
     */
    public final ActivityResultLauncher<Intent> fileChooserLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new MessageCallback(this));
    // Set once location was denied: later prompts are denied without asking.
    public boolean locationDenied;
    // A page's camera or microphone request waiting for permission result 622.
    public PermissionRequest permissionRequest;
    // A page's location prompt waiting for permission result 623.
    public GeolocationPermissions.Callback geolocationCallback;
    public String geolocationOrigin;
    public WebChromeClientImpl chromeClient;
    /**
     * Tags every event sent and picks which close broadcast applies. Null if the intent had no id.
     */
    public String browserId;
    public Serializable options;
    public final Map<String, String> headers = new HashMap<>();
    public View errorView;

    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the browser whose id matches finishes. Two null ids also count as a match.
            if (TextUtils.equals(intent.getStringExtra(EXTRA_BROWSER_ID), browserId)) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The sharing subclass skips this and keeps the app process's default data directory.
        if (getClass() == OSIABWebViewActivity.class) {
            // Its own process needs its own WebView data directory, set before any WebView exists.
            try {
                WebViewCompat.enableDataDirectorySuffix();
            } catch (IllegalStateException e) {
                // Already set in this process.
            }
        }
        super.onCreate(savedInstanceState);
        // With no extras the bundle is empty, so every lookup below yields null instead of
        // throwing.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        browserId = extras.getString(EXTRA_BROWSER_ID);
        options = Build.VERSION.SDK_INT >= 33 ? ApiCompat.getWebViewOptions(extras) : extras.getSerializable("WEB_VIEW_OPTIONS_EXTRA");
        Bundle headerBundle = extras.getBundle("CUSTOM_HEADERS_EXTRA");
        if (headerBundle != null) {
            for (String key : headerBundle.keySet()) {
                // A header whose value is not a string is read as null.
                headers.put(key, headerBundle.getString(key));
            }
        }

        setContentView(app.inappbrowser.R.layout.activity_web_view);
        webView = findViewById(app.inappbrowser.R.id.webview);
        errorView = findViewById(app.inappbrowser.R.id.error_view);
        findViewById(app.inappbrowser.R.id.close_button).setOnClickListener(new ActionClickListener(this, 0));
        findViewById(app.inappbrowser.R.id.retry_button).setOnClickListener(new ActionClickListener(this, 1));
        findViewById(app.inappbrowser.R.id.back_button).setOnClickListener(new NavButtonClickListener(false, this, 0));
        findViewById(app.inappbrowser.R.id.forward_button).setOnClickListener(new NavButtonClickListener(true, this, 0));

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The PDF viewer page reads the downloaded file:// PDF.
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        webView.setWebChromeClient(chromeClient = new WebChromeClientImpl(this));
        webView.setDownloadListener(new DownloadStarter(this));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Called for every finished load, so a session can hear PAGE_LOADED many times.
                sendEvent(BrowserEvents.PAGE_LOADED);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Subresource errors leave the page shown; only a main-frame failure swaps in the
                // error view.
                if (request.isForMainFrame()) {
                    failedUrl = request.getUrl().toString();
                    errorView.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                }
            }
        });

        // Not exported, so only broadcasts from this app reach it.
        ContextCompat.registerReceiver(this, closeReceiver, new IntentFilter(LIB + ".ACTION_CLOSE_WEBVIEW"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        // Back goes back in the page's history, or closes the browser at its start. The platform
        // callback serves apps that enable it; the dispatcher serves the others.
        if (Build.VERSION.SDK_INT >= 33) {
            ApiCompat.registerBackCallback(getOnBackInvokedDispatcher(), this::goBack);
        }
        // Always enabled; goBack chooses between the page history and finishing.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                goBack();
            }
        });

        loadUrl(extras.getString("WEB_VIEW_URL_EXTRA"), null);
        // OPENED goes out as soon as the load starts, not when the page has loaded.
        sendEvent(BrowserEvents.OPENED);
    }

    /** Loads url with the session's headers, and those of extra. */
    public void loadUrl(String url, Map<String, String> extra) {
        // The session headers are copied, so extra never changes them; on a clash the header from
        // extra wins.
        Map<String, String> all = new HashMap<>(headers);
        if (extra != null) {
            all.putAll(extra);
        }
        webView.loadUrl(url, all);
    }

    /** Hides the error view and shows the page again. */
    public void showPage() {
        errorView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * At the start of the history, back finishes the activity, and onDestroy then sends FINISHED.
     */
    private void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    private void sendEvent(String type) {
        // setPackage keeps the broadcast inside this app and lets it reach a receiver declared in
        // the manifest, in either process.
        sendBroadcast(new Intent(LIB + ".ACTION_IAB_EVENT").setPackage(getPackageName())
                .putExtra(EXTRA_BROWSER_ID, browserId).putExtra(BrowserEvents.EXTRA_EVENT, type));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as from a cancelled request, leaves all false, so nothing counts as
        // granted.
        boolean all = grantResults.length > 0;
        boolean any = false;
        for (int result : grantResults) {
            all &= result == PackageManager.PERMISSION_GRANTED;
            any |= result == PackageManager.PERMISSION_GRANTED;
        }
        if (requestCode == 622 && permissionRequest != null) {
            // The page's request is granted only if every permission was.
            new MessageCallback(permissionRequest).onPermissionResult(all);
            permissionRequest = null;
        } else if (requestCode == 623 && geolocationCallback != null) {
            // Either location permission is enough. Retain is false, so the origin is asked again
            // next time.
            geolocationCallback.invoke(geolocationOrigin, any, false);
            locationDenied = !any;
            geolocationCallback = null;
            geolocationOrigin = null;
        } else if (requestCode == 624) {
            // Camera answered: open the chooser that the page asked for, with or without capture.
            try {
                chromeClient.launchFileChooser(chromeClient.acceptTypes, chromeClient.captureEnabled);
            } catch (Exception e) {
                chromeClient.resetFileChooser();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration from onCreate.
        unregisterReceiver(closeReceiver);
        // Only a real finish reports FINISHED. A destroy for a configuration change sends nothing,
        // since the activity is recreated.
        if (isFinishing()) {
            sendEvent(BrowserEvents.FINISHED);
        }
        webView.destroy();
        super.onDestroy();
    }
}
