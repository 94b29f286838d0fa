package com.outsystems.plugins.inappbrowser.osinappbrowserlib.views;

import android.webkit.WebView;

import androidx.activity.ComponentActivity;

/**
 * The in-app browser: a web view with a toolbar.
 */
public class OSIABWebViewActivity extends ComponentActivity {
    // The bundled PDF viewer; the encoded file URL of the PDF follows.
    public final String Z = "file:///android_asset/pdfviewer/viewer.html?file=";
    public WebView webView;
    // The URL of the PDF now shown in the viewer.
    public String a0;
}
