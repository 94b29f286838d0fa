// Stand-in under an invented name for webkit's WebView provider factory holder: by default each call
// goes on to WebViewGlueCommunicator.getFactory() (the installed WebView); StandInProviderFactory
// takes its place where there is none.
package webfeatures;

import android.webkit.WebView;

import androidx.webkit.internal.WebViewGlueCommunicator;
import androidx.webkit.internal.WebViewProviderFactory;

import org.chromium.support_lib_boundary.ProxyControllerBoundaryInterface;
import org.chromium.support_lib_boundary.ServiceWorkerControllerBoundaryInterface;
import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.TracingControllerBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

public final class ProviderFactory {
    private ProviderFactory() {}

    // Looked up per call: the glue factory is only loaded when first used.
    public static volatile WebViewProviderFactory instance = new WebViewProviderFactory() {
        public WebViewProviderBoundaryInterface createWebView(WebView webView) { return WebViewGlueCommunicator.getFactory().createWebView(webView); }
        public WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter() { return WebViewGlueCommunicator.getFactory().getWebkitToCompatConverter(); }
        public StaticsBoundaryInterface getStatics() { return WebViewGlueCommunicator.getFactory().getStatics(); }
        public String[] getWebViewFeatures() { return WebViewGlueCommunicator.getFactory().getWebViewFeatures(); }
        public ServiceWorkerControllerBoundaryInterface getServiceWorkerController() { return WebViewGlueCommunicator.getFactory().getServiceWorkerController(); }
        public TracingControllerBoundaryInterface getTracingController() { return WebViewGlueCommunicator.getFactory().getTracingController(); }
        public ProxyControllerBoundaryInterface getProxyController() { return WebViewGlueCommunicator.getFactory().getProxyController(); }
    };
}
