/*
 * Holds one untyped list that serves two roles: a buffer of text lines for logOrFlush and flush,
 * and an ordered set of PathHandlerEntry records that interceptAssetRequest uses to answer WebView
 * requests from the app's www assets. For a request, entries are tried in order. The first entry
 * whose scheme, authority and path prefix match, and whose asset opens, supplies the response,
 * with a MIME type chosen from the path's extension.
 */
package app.webview;

import android.content.res.AssetManager;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import plugins.PathHandlerContainer;
import plugins.WebViewPathHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import handlers.HandlerHolder;
import handlers.HandlerConfig;

import org.apache.cordova.engine.SystemWebViewEngine;

public final class AssetResourceLoader {
    public ArrayList handlers;

    /**
     * A non-empty string is buffered and null is returned, while an empty string flushes. For
     * example, buffered "a" and "b" give "a\nb\n\n", where the extra newline ends the block, and
     * the list is then cleared.
     */
    public String logOrFlush(String str) {
        ArrayList arrayList = this.handlers;
        if (str.isEmpty()) {
            if (arrayList.isEmpty()) {
                return null;
            }
            StringBuilder lines = new StringBuilder();
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                String line = (String) it.next();
                lines.append(line);
                lines.append("\n");
            }
            lines.append("\n");
            String text = lines.toString();
            arrayList.clear();
            return text;
        }
        arrayList.add(str);
        return null;
    }

    /**
     * Uses the same join as logOrFlush but without the trailing blank line, and returns null when
     * nothing is buffered.
     */
    public String flush() {
        ArrayList arrayList = this.handlers;
        if (arrayList.isEmpty()) {
            return null;
        }
        StringBuilder lines = new StringBuilder();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            String line = (String) it.next();
            lines.append(line);
            lines.append("\n");
        }
        String text = lines.toString();
        arrayList.clear();
        return text;
    }

    public WebResourceResponse interceptAssetRequest(Uri uri) {
        WebResourceResponse response;
        Iterator it = this.handlers.iterator();
        // Runs until an entry yields a response or the entries run out, in which case the null set
        // at the top of the pass is returned.
        do {
            response = null;
            if (!it.hasNext()) {
                break;
            }
            PathHandlerEntry pathHandlerEntry = (PathHandlerEntry) it.next();
            String prefix = pathHandlerEntry.pathPrefix;
            HandlerHolder holder = null;
            // Plain http matches only entries with allowHttp. Both http and https then need an
            // exact authority and a path starting with the prefix, and any other scheme matches
            // nothing.
            if (uri.getScheme().equals("http") && !pathHandlerEntry.allowHttp) {
                holder = null;
            } else if (uri.getScheme().equals("http") || uri.getScheme().equals("https")) {
                if (uri.getAuthority().equals(pathHandlerEntry.authority) && uri.getPath().startsWith(prefix)) {
                    holder = pathHandlerEntry.holder;
                }
            }
            if (holder == null) {
                continue;
            } else {
                // Strips the first prefix match; for example, prefix "/app/" turns
                // "/app/css/a.css" into "css/a.css".
                String assetPath = uri.getPath().replaceFirst(prefix, "");
                HandlerConfig handlerConfig = holder.config;
                SystemWebViewEngine systemWebViewEngine = holder.engine;
                try {
                    PathHandlerContainer pathHandlerContainer = handlerConfig.registry.pathHandlers;
                    if (pathHandlerContainer != null) {
                        ArrayList arrayList = new ArrayList();
                        Iterator it2 = pathHandlerContainer.handlers.values().iterator();
                        while (it2.hasNext()) {
                            WebViewPathHandler webViewPathHandler = (WebViewPathHandler) it2.next();
                            if (webViewPathHandler != null) {
                                webViewPathHandler.getPathHandler();
                            }
                        }
                        Iterator it3 = arrayList.iterator();
                        if (it3.hasNext()) {
                            if (it3.next() == null) {
                                throw null;
                            }
                            throw new ClassCastException();
                        }
                    }
                    // A request for the prefix itself serves the folder's index page.
                    if (assetPath.isEmpty()) {
                        assetPath = "index.html";
                    }
                    // A missing asset makes open throw. The catch below logs it, response stays
                    // null and the next entry is tried.
                    InputStream stream = systemWebViewEngine.webView.getContext().getAssets().open("www/" + assetPath, AssetManager.ACCESS_STREAMING);
                    // text/html is kept when the path has no extension. .js, .mjs and .wasm are
                    // set explicitly, and anything else comes from MimeTypeMap, which can return
                    // null for an unknown extension.
                    String mimeType = "text/html";
                    String extension = MimeTypeMap.getFileExtensionFromUrl(assetPath);
                    if (!extension.isEmpty()) {
                        if (!assetPath.endsWith(".js") && !assetPath.endsWith(".mjs")) {
                            if (assetPath.endsWith(".wasm")) {
                                mimeType = "application/wasm";
                            } else {
                                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                            }
                        } else {
                            mimeType = "application/javascript";
                        }
                    }
                    // No encoding is given, and the opened stream becomes the response body.
                    response = new WebResourceResponse(mimeType, null, stream);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("SystemWebViewClient", e.getMessage());
                }
            }
        } while (response == null);
        return response;
    }
}
