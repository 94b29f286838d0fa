/*
 * Tests WebViewCompat against provider factories swapped into the static ProviderFactory.instance.
 * With document-start scripts and web message listeners offered, scripts are recorded with their
 * origins and page messages reach a MessageCallback; with the default factory both calls throw.
 * The factory in place before each test is saved and restored after it.
 */
package app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.webkit.WebView;

import app.files.MessageCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.chromium.support_lib_boundary.util.Features;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import webfeatures.ProviderFactory;
import webfeatures.StandInProviderFactory;

@RunWith(RobolectricTestRunner.class)
public class WebViewCompatTest {
    /**
     * Captured when the test instance is built, which happens once per test, so restoreProvider
     * can put back the earlier factory.
     */
    private final androidx.webkit.internal.WebViewProviderFactory installed = ProviderFactory.instance;

    @After
    public void restoreProvider() {
        // Without this, the factory set by one test would stay in the static field for every later
        // test.
        ProviderFactory.instance = installed;
    }

    @Test
    public void addsScriptsAndHandsPageMessagesToTheTarget() {
        // This factory offers just these two features.
        ProviderFactory.instance = new StandInProviderFactory(Features.DOCUMENT_START_SCRIPT, Features.WEB_MESSAGE_LISTENER);
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        StandInProviderFactory.Provider provider = (StandInProviderFactory.Provider) WebViewCompat.getProviderWrapper(webView).provider;
        // The wrapper is cached per WebView, so the provider cast above is the one that later
        // calls reach.
        assertSame(WebViewCompat.getProviderWrapper(webView), WebViewCompat.getProviderWrapper(webView));

        WebViewCompat.addDocumentStartScript(webView, "window.x=1", Set.of("https://localhost"));
        assertEquals("https://localhost", provider.scripts.get("window.x=1")[0]);

        List<String> received = new ArrayList<>();
        WebViewCompat.addWebMessageListener(webView, new HashSet<>(Set.of("https://localhost")), new MessageCallback((android.webkit.ValueCallback<String>) received::add));
        // A message posted on the androidBridge channel from an allowed origin returns true and
        // reaches the callback with its data unchanged.
        assertTrue(provider.post("androidBridge", "{\"t\":1}", Uri.parse("https://localhost")));
        assertEquals(List.of("{\"t\":1}"), received);
    }

    @Test
    public void throwsWhereTheWebViewLacksTheFeature() {
        // The default factory: no WebView is installed here, so no feature is offered.
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        assertThrows(UnsupportedOperationException.class, () -> WebViewCompat.addDocumentStartScript(webView, "window.x=1", Set.of("*")));
        assertThrows(UnsupportedOperationException.class, () -> WebViewCompat.addWebMessageListener(webView, new HashSet<>(), new MessageCallback(null)));
    }
}
