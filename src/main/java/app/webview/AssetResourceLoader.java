package app.webview;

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
     * An empty string flushes: buffered lines are joined with "\n" plus one extra blank line and
     * the buffer is cleared. Any other string is buffered and null is returned. Example: ["a","b"]
     * gives "a\nb\n\n".
     */
    public String logOrFlush(String str) {
        ArrayList arrayList = this.handlers;
        if (str.isEmpty()) {
            if (arrayList.isEmpty()) {
                return null;
            }
            StringBuilder para = new StringBuilder();
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                String str2 = (String) it.next();
                para.append(str2);
                para.append("\n");
            }
            para.append("\n");
            String str3 = para.toString();
            arrayList.clear();
            return str3;
        }
        arrayList.add(str);
        return null;
    }

    /**
     * Same as the flush in logOrFlush but without the trailing blank line; returns null when
     * nothing is buffered.
     */
    public String flush() {
        ArrayList arrayList = this.handlers;
        if (arrayList.isEmpty()) {
            return null;
        }
        StringBuilder para = new StringBuilder();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            String str = (String) it.next();
            para.append(str);
            para.append("\n");
        }
        String push = para.toString();
        arrayList.clear();
        return push;
    }

    /**
     * Entries are tried in order and the first one that yields a response wins; null is returned
     * when none match or every matching attempt fails.
     */
    public WebResourceResponse interceptAssetRequest(Uri uri) {
        WebResourceResponse observer;
        Iterator it = this.handlers.iterator();
        do {
            observer = null;
            if (!it.hasNext()) {
                break;
            }
            PathHandlerEntry pathHandlerEntry = (PathHandlerEntry) it.next();
            pathHandlerEntry.getClass();
            String str = pathHandlerEntry.pathPrefix;
            HandlerHolder holder = null;
            // Plain http is refused for entries that do not allow it; other schemes never match.
            if (uri.getScheme().equals("http") && !pathHandlerEntry.allowHttp) {
                holder = null;
            } else if (uri.getScheme().equals("http") || uri.getScheme().equals("https")) {
                if (uri.getAuthority().equals(pathHandlerEntry.authority) && uri.getPath().startsWith(str)) {
                    holder = pathHandlerEntry.holder;
                }
            }
            if (holder == null) {
                continue;
            } else {
                // The prefix is removed to get the asset path, e.g. prefix "/app/" and path
                // "/app/js/main.js" give "js/main.js". replaceFirst treats the prefix as a regular
                // expression.
                String replaceFirst = uri.getPath().replaceFirst(str, "");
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
                    // A bare prefix maps to index.html under the www/ asset folder.
                    if (replaceFirst.isEmpty()) {
                        replaceFirst = "index.html";
                    }
                    // Mode 2 is AssetManager.ACCESS_STREAMING.
                    InputStream open = systemWebViewEngine.webView.getContext().getAssets().open("www/" + replaceFirst, 2);
                    String str2 = "text/html";
                    String fileExtensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(replaceFirst);
                    if (!fileExtensionFromUrl.isEmpty()) {
                        // JavaScript and wasm types are set explicitly rather than looked up;
                        // text/html is the fallback when no extension is found.
                        if (!replaceFirst.endsWith(".js") && !replaceFirst.endsWith(".mjs")) {
                            if (replaceFirst.endsWith(".wasm")) {
                                str2 = "application/wasm";
                            } else {
                                str2 = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtensionFromUrl);
                            }
                        } else {
                            str2 = "application/javascript";
                        }
                    }
                    observer = new WebResourceResponse(str2, null, open);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("SystemWebViewClient", e.getMessage());
                }
            }
        } while (observer == null);
        return observer;
    }
}
