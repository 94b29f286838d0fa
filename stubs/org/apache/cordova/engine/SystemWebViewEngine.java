// Stand-in for the Cordova host's WebView engine, which isn't rebuilt here: it only holds the WebView.
package org.apache.cordova.engine;

import android.webkit.WebView;

public class SystemWebViewEngine {
    public final WebView webView;

    public SystemWebViewEngine(WebView webView) {
        this.webView = webView;
    }
}
