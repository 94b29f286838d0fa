/*
 * Static helpers that reach WebView features through the support-library boundary provider. Each
 * call checks its feature flag and throws UnsupportedOperationException when the feature is
 * absent. Otherwise the call goes through a ProviderWrapper obtained from getProviderWrapper.
 */
package app.webview;

import android.net.Uri;
import android.webkit.WebView;

import app.files.MessageCallback;

import webfeatures.ListenerInvoker;
import webfeatures.FeatureFlags;
import webfeatures.ProviderFactory;
import webfeatures.ProviderWrapper;

import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

import boundary.MessageListenerAdapter;
import boundary.ReflectionUtils;

import org.chromium.support_lib_boundary.ScriptReferenceBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

public abstract class WebViewCompat {
    public static final boolean supported;
    public static final WeakHashMap providerCache;

    static {
        Uri.parse("*");
        Uri.parse("");
        // supported is always true once the class loads, so the caching choice in
        // getProviderWrapper rests on the feature flag alone.
        supported = true;
        providerCache = new WeakHashMap();
    }

    public static void addDocumentStartScript(WebView webView, String script, Set<String> origins) {
        if (FeatureFlags.documentStartScript.isSupported()) {
            // Origins are passed as an array, and the returned script reference is cast but
            // neither kept nor returned.
            ReflectionUtils.cast(ScriptReferenceBoundaryInterface.class, getProviderWrapper(webView).provider.addDocumentStartJavaScript(script, (String[]) origins.toArray(new String[0])));
            return;
        }
        throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
    }

    /**
     * The listener is exposed to pages under the fixed name "androidBridge", limited to the
     * origins given.
     */
    public static void addWebMessageListener(WebView webView, HashSet origins, MessageCallback messageCallback) {
        if (FeatureFlags.webMessageListener.isSupported()) {
            WebViewProviderBoundaryInterface webViewProviderBoundaryInterface = getProviderWrapper(webView).provider;
            // The callback is wrapped twice, first in a ListenerInvoker and then in a
            // MessageListenerAdapter, before the provider sees it.
            ListenerInvoker invocationHandler = new ListenerInvoker(0, messageCallback);
            webViewProviderBoundaryInterface.addWebMessageListener("androidBridge", (String[]) origins.toArray(new String[0]), new MessageListenerAdapter(invocationHandler));
            return;
        }
        throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
    }

    public static ProviderWrapper getProviderWrapper(WebView webView) {
        ProviderWrapper wrapper;
        // With caching, one wrapper is kept per WebView in a WeakHashMap, so an entry does not
        // keep its WebView alive. Without caching, each call builds a new wrapper.
        if (FeatureFlags.cachedProvider.isSupported() && supported) {
            wrapper = (ProviderWrapper) providerCache.get(webView);
            if (wrapper == null) {
                wrapper = new ProviderWrapper(ProviderFactory.instance.createWebView(webView));
                providerCache.put(webView, wrapper);
                return wrapper;
            }
        } else {
            wrapper = new ProviderWrapper(ProviderFactory.instance.createWebView(webView));
        }
        return wrapper;
    }
}
