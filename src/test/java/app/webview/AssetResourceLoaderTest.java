/*
 * Tests AssetResourceLoader with a single handler entry for host localhost at path "/". HTTPS
 * requests on that route are answered from the bundled www assets with a MIME type, while other
 * schemes, other hosts and missing files get null. A second test covers its line buffer, which
 * holds lines until an empty line or flush hands them back as one string.
 */
package app.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import handlers.HandlerConfig;
import handlers.HandlerHolder;
import handlers.HandlerRegistry;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.engine.SystemWebViewEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AssetResourceLoaderTest {
    @Test
    public void servesBundledAssetsOfItsRouteOnly() throws Exception {
        // The shadow MimeTypeMap is given only the html mapping; the js and wasm types below are
        // expected without one.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("html", "text/html");
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        AssetResourceLoader loader = new AssetResourceLoader();
        loader.handlers = new ArrayList<>(List.of(new PathHandlerEntry("localhost", "/", false,
                new HandlerHolder(new HandlerConfig(new HandlerRegistry()), new SystemWebViewEngine(webView)))));

        // The root path is served as www/index.html, checked byte for byte against the asset
        // itself.
        WebResourceResponse index = loader.interceptAssetRequest(Uri.parse("https://localhost/"));
        assertEquals("text/html", index.getMimeType());
        assertArrayEquals(webView.getContext().getAssets().open("www/index.html").readAllBytes(), index.getData().readAllBytes());
        assertEquals("application/javascript", loader.interceptAssetRequest(Uri.parse("https://localhost/js/app.js")).getMimeType());
        assertEquals("application/wasm", loader.interceptAssetRequest(Uri.parse("https://localhost/m.wasm")).getMimeType());

        assertNull(loader.interceptAssetRequest(Uri.parse("http://localhost/")));
        assertNull(loader.interceptAssetRequest(Uri.parse("https://other/")));
        // A missing asset also logs its asset path as an error under the SystemWebViewClient tag.
        assertNull(loader.interceptAssetRequest(Uri.parse("https://localhost/none.css")));
        ShadowLog.LogItem error = ShadowLog.getLogsForTag("SystemWebViewClient").get(0);
        assertEquals(Log.ERROR, error.type);
        assertEquals("www/none.css", error.msg);
    }

    @Test
    public void buffersLinesUntilFlushed() {
        AssetResourceLoader buffer = new AssetResourceLoader();
        buffer.handlers = new ArrayList<>();
        assertNull(buffer.logOrFlush("a"));
        assertNull(buffer.logOrFlush("b"));
        // The empty line ends the batch: the buffered "a" and "b" come back each with a newline,
        // plus one more newline for the empty line; an empty line with nothing buffered returns
        // null.
        assertEquals("a\nb\n\n", buffer.logOrFlush(""));
        assertNull(buffer.logOrFlush(""));
        buffer.logOrFlush("c");
        // flush returns what is pending even without an empty line, and null once the buffer is
        // empty.
        assertEquals("c\n", buffer.flush());
        assertNull(buffer.flush());
    }
}
