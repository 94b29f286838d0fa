/*
 * Click handler that moves the activity's WebView back or forward through its history. Action 0
 * goes back when forward is false and forward when it is true. Any other action reverses that
 * mapping. A move happens only if the WebView reports it can go that way; otherwise the click does
 * nothing. An unset webView ends in an exception on every path.
 */
package app.files;

import android.view.View;
import android.webkit.WebView;

import com.outsystems.plugins.inappbrowser.osinappbrowserlib.views.OSIABWebViewActivity;

import runtime.Checks;

public final class NavButtonClickListener implements View.OnClickListener {
    public final int action;
    /**
     * Chooses the direction together with action; it does not decide the direction alone.
     */
    public final boolean forward;
    public final OSIABWebViewActivity activity;

    public NavButtonClickListener(boolean forward, OSIABWebViewActivity activity, int action){
        this.action = action;
        this.forward = forward;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                if (!this.forward) {
                    WebView webView = this.activity.webView;
                    // A null webView is reported through
                    // throwUninitializedPropertyAccessException, and the throw null after it makes
                    // sure this path ends in an exception either way.
                    if (webView == null) {
                        Checks.throwUninitializedPropertyAccessException("webView");
                        throw null;
                    } else if (webView.canGoBack()) {
                        // The field is read again instead of reusing webView, so it gets its own
                        // null check before goBack.
                        WebView webView2 = this.activity.webView;
                        if (webView2 != null) {
                            webView2.goBack();
                            return;
                        } else {
                            Checks.throwUninitializedPropertyAccessException("webView");
                            throw null;
                        }
                    }
                    return;
                }
                // Action 0 with forward true: goes forward, but only when canGoForward holds.
                WebView webView3 = this.activity.webView;
                if (webView3 == null) {
                    Checks.throwUninitializedPropertyAccessException("webView");
                    throw null;
                } else if (webView3.canGoForward()) {
                    WebView webView4 = this.activity.webView;
                    if (webView4 != null) {
                        webView4.goForward();
                        return;
                    } else {
                        Checks.throwUninitializedPropertyAccessException("webView");
                        throw null;
                    }
                }
                return;
            default:
                // Non-zero action with forward false goes forward, the reverse of case 0. Example:
                // action 1, forward false and canGoForward true leads to goForward.
                if (!this.forward) {
                    WebView webView5 = this.activity.webView;
                    if (webView5 == null) {
                        Checks.throwUninitializedPropertyAccessException("webView");
                        throw null;
                    } else if (webView5.canGoForward()) {
                        WebView webView6 = this.activity.webView;
                        if (webView6 != null) {
                            webView6.goForward();
                            return;
                        } else {
                            Checks.throwUninitializedPropertyAccessException("webView");
                            throw null;
                        }
                    }
                    return;
                }
                // Non-zero action with forward true goes back, but only when canGoBack holds.
                WebView webView7 = this.activity.webView;
                if (webView7 == null) {
                    Checks.throwUninitializedPropertyAccessException("webView");
                    throw null;
                } else if (webView7.canGoBack()) {
                    WebView webView8 = this.activity.webView;
                    if (webView8 != null) {
                        webView8.goBack();
                        return;
                    } else {
                        Checks.throwUninitializedPropertyAccessException("webView");
                        throw null;
                    }
                }
                return;
        }
    }
}
