package plugins;

import androidx.webkit.WebViewAssetLoader;

/**
 * A plugin's own handler of WebView request paths, or null when it has none.
 */
public class WebViewPathHandler {
    private final WebViewAssetLoader.PathHandler pathHandler;

    public WebViewPathHandler(WebViewAssetLoader.PathHandler pathHandler) {
        this.pathHandler = pathHandler;
    }

    /**
     * May return null, in which case the plugin has no handler of its own.
     */
    public WebViewAssetLoader.PathHandler getPathHandler() {
        return pathHandler;
    }
}
