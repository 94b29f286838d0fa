package app.filesystem;

import android.content.Context;
import android.os.Bundle;

import callbacks.OpenCallback;

import coroutines.CoroutineUtils;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

/**
 * Opens a URL in the view of the browser app key, through its tabs service: context binds the
 * service, owner starts the view with options (may be null).
 */
public final class ContentRequest {
    public final TabsServiceHandler handler = new TabsServiceHandler();
    public final String key;
    public final Context context;
    public final Context owner;
    public final Bundle options;
    public final CoroutineScope scope;

    public ContentRequest(String key, Context context, Context owner, Bundle options, CoroutineScope scope) {
        this.key = key;
        this.context = context;
        this.owner = owner;
        this.options = options;
        this.scope = scope;
    }

    // The callback gets true once the browser shows the URL, false on any failure.
    public Job open(String url, OpenCallback callback) {
        // Runs in scope with no extra context. Cancelling scope, or the returned Job, stops the
        // open.
        return CoroutineUtils.launch(scope, EmptyCoroutineContext.INSTANCE, new FilesystemCoroutine(url, this, callback, null, 0), 2);
    }
}
