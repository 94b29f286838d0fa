/*
 * Represents one in-app browser opened on top of BrowserBase's context, scope, options and
 * listeners, with its own random browserId, optional request headers and HTTP config. open
 * launches a kind 0 BrowserCoroutine in the scope. close subscribes to events for browserId and
 * then broadcasts a close action carrying the same id. The id is how the broadcast and the event
 * subscriptions are matched to this session.
 */
package app.filesystem;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.LifecycleCoroutineScope;

import callbacks.CloseCallback;
import callbacks.Listener;
import callbacks.OpenCallback;

import coroutines.CoroutineUtils;

import events.BrowserEvents;

import http.HttpConfig;

import java.util.Map;
import java.util.UUID;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Ref;

import options.WebViewOptions;

import runtime.Checks;

public final class BrowserSession extends BrowserBase {
    public final String browserId;
    public final HttpConfig config;
    public final Map headers;
    /**
     * When this is true, close answers TRUE at once and sends no broadcast.
     */
    public boolean closed;

    public BrowserSession(final Context context, final LifecycleCoroutineScope scope, final WebViewOptions options,
            final BrowserEvents browserEvents, final Listener listener, final Listener secondListener,
            final HttpConfig httpConfig,
            final Map headers) {
        super(context, scope, options, browserEvents, listener, secondListener);
        Checks.requireParameter("options", options);
        this.config = httpConfig;
        this.headers = headers;
        // Each session gets a new random UUID, so two sessions never share an id.
        String uuid = UUID.randomUUID().toString();
        Checks.requireValue("toString(...)", uuid);
        this.browserId = uuid;
    }

    /** Opens url in the in-app browser; callback gets true once it is up, false if it can't start. */
    public final void open(String url, OpenCallback callback) {
        // The coroutine receives this session, callback and url. The completion is null because
        // create binds the real one.
        CoroutineUtils.launch(super.scope, EmptyCoroutineContext.INSTANCE, new BrowserCoroutine(this, callback, url, null), 2);
    }

    @Override
    public final void close(final CloseCallback callback) {
        if (this.closed) {
            // Already closed: report success right away.
            callback.onResult(Boolean.TRUE);
            return;
        }
        final String id = this.browserId;
        final Context context = super.context;
        final Ref.ObjectRef ref = new Ref.ObjectRef();
        // Subscribing before the broadcast is sent means a listener is already in place when a
        // response to it arrives.
        ref.element = BrowserEvents.subscribe(id, super.scope, new EventHandler(this, callback, ref, 1));

        Intent closeIntent = new Intent("com.outsystems.plugins.inappbrowser.osinappbrowserlib.ACTION_CLOSE_WEBVIEW");
        // Setting the package limits delivery of the close broadcast to receivers in this app.
        closeIntent.setPackage(context.getPackageName());
        closeIntent.putExtra("com.outsystems.plugins.inappbrowser.osinappbrowserlib.EXTRA_BROWSER_ID", id);
        context.sendBroadcast(closeIntent);
    }
}
