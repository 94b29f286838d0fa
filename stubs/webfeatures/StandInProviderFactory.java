// Stand-in for the Chromium WebView provider, which isn't on this machine: each WebView's provider
// keeps the document-start scripts and page-message listeners it is given, and post() hands a message
// from a page to a listener as Chromium does. Other calls throw UnsupportedOperationException.
package webfeatures;

import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.webkit.WebMessageCompat;
import androidx.webkit.WebMessagePortCompat;
import androidx.webkit.internal.WebMessageAdapter;
import androidx.webkit.internal.WebViewProviderFactory;

import java.lang.reflect.InvocationHandler;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;
import org.chromium.support_lib_boundary.ProxyControllerBoundaryInterface;
import org.chromium.support_lib_boundary.ScriptReferenceBoundaryInterface;
import org.chromium.support_lib_boundary.ServiceWorkerControllerBoundaryInterface;
import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.TracingControllerBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

public class StandInProviderFactory implements WebViewProviderFactory {
    private final String[] features;

    /** A WebView with the given features, e.g. Features.DOCUMENT_START_SCRIPT, Features.WEB_MESSAGE_LISTENER. */
    public StandInProviderFactory(String... features) {
        this.features = features;
    }

    @Override
    public WebViewProviderBoundaryInterface createWebView(WebView webView) {
        return new Provider(webView);
    }

    @Override
    public String[] getWebViewFeatures() {
        return features;
    }

    @Override
    public WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public StaticsBoundaryInterface getStatics() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ServiceWorkerControllerBoundaryInterface getServiceWorkerController() {
        throw new UnsupportedOperationException();
    }

    @Override
    public TracingControllerBoundaryInterface getTracingController() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ProxyControllerBoundaryInterface getProxyController() {
        throw new UnsupportedOperationException();
    }

    /** One WebView's provider. */
    public static class Provider implements WebViewProviderBoundaryInterface {
        public final WebView webView;
        // Document-start scripts, each with the origin rules of the pages it runs in.
        public final Map<String, String[]> scripts = new LinkedHashMap<>();
        public final Map<String, InvocationHandler> listeners = new HashMap<>();
        private final Map<String, String[]> listenerRules = new HashMap<>();

        Provider(WebView webView) {
            this.webView = webView;
        }

        @Override
        public InvocationHandler addDocumentStartJavaScript(String script, String[] rules) {
            // Identical script text shares one entry here. A second add replaces the first's
            // rules, and removing through either returned reference drops both, whereas Chromium
            // keeps each added script apart.
            scripts.put(script, rules);
            ScriptReferenceBoundaryInterface reference = () -> scripts.remove(script);
            return BoundaryInterfaceReflectionUtil.createInvocationHandlerFor(reference);
        }

        @Override
        public void addWebMessageListener(String name, String[] rules, InvocationHandler listener) {
            listeners.put(name, listener);
            listenerRules.put(name, rules);
        }

        @Override
        public void removeWebMessageListener(String name) {
            listeners.remove(name);
            listenerRules.remove(name);
        }

        /**
         * A page of the given origin posts data to the listener exposed under name; it reaches the
         * listener only where its origin rules hold the origin or "*". Returns whether it was delivered.
         */
        public boolean post(String name, String data, Uri origin) {
            String[] rules = listenerRules.get(name);
            // Rules match only as "*" or as the exact string of the origin. A pattern such as a
            // host wildcard, which Chromium accepts, never matches here.
            if (rules == null || !Arrays.asList(rules).contains("*") && !Arrays.asList(rules).contains(origin.toString())) {
                return false;
            }
            WebMessageListenerBoundaryInterface listener = BoundaryInterfaceReflectionUtil.castToSuppLibClass(WebMessageListenerBoundaryInterface.class, listeners.get(name));
            InvocationHandler message = BoundaryInterfaceReflectionUtil.createInvocationHandlerFor(new WebMessageAdapter(new WebMessageCompat(data, new WebMessagePortCompat[0])));
            // The main-frame flag is always true, as if every message came from the main frame,
            // whereas Chromium reports whether the sending frame is the main one.
            listener.onPostMessage(webView, message, origin, true, BoundaryInterfaceReflectionUtil.createInvocationHandlerFor(new Reply()));
            return true;
        }

        @Override
        public void insertVisualStateCallback(long requestId, InvocationHandler callback) {
            throw new UnsupportedOperationException();
        }

        @Override
        public InvocationHandler[] createWebMessageChannel() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void postMessageToMainFrame(InvocationHandler message, Uri targetOrigin) {
            throw new UnsupportedOperationException();
        }

        @Override
        public WebViewClient getWebViewClient() {
            throw new UnsupportedOperationException();
        }

        @Override
        public WebChromeClient getWebChromeClient() {
            throw new UnsupportedOperationException();
        }

        @Override
        public InvocationHandler getWebViewRenderer() {
            throw new UnsupportedOperationException();
        }

        @Override
        public InvocationHandler getWebViewRendererClient() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setWebViewRendererClient(InvocationHandler client) {
            throw new UnsupportedOperationException();
        }
    }

    // The page's side of a reply channel: there is no page here to answer.
    private static class Reply implements JsReplyProxyBoundaryInterface {
        private Object peer;

        @Override
        public Object getOrCreatePeer(Callable<Object> create) {
            try {
                return peer != null ? peer : (peer = create.call());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void postMessage(String message) {
            throw new UnsupportedOperationException();
        }
    }
}
