package app.webview;

import handlers.HandlerHolder;

/**
 * One route of AssetResourceLoader: requests to authority whose path starts with pathPrefix go to
 * holder. Plain http matches only when allowHttp is set.
 */
public final class PathHandlerEntry {
    public final String authority;
    /**
     * This is a prefix match, so "/a" also takes "/ab".
     */
    public final String pathPrefix;
    public final boolean allowHttp;
    public final HandlerHolder holder;

    public PathHandlerEntry(String authority, String pathPrefix, boolean allowHttp, HandlerHolder holder) {
        this.authority = authority;
        this.pathPrefix = pathPrefix;
        this.allowHttp = allowHttp;
        this.holder = holder;
    }
}
