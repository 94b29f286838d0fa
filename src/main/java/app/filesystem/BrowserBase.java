package app.filesystem;

import android.content.Context;

import androidx.lifecycle.LifecycleCoroutineScope;

import callbacks.CloseCallback;
import callbacks.Listener;

import events.BrowserEvents;

import options.BrowserOptions;

/**
 * A browser view opened from context, whose events reach the listeners: listener when a page has
 * loaded, secondListener when the browser has finished.
 */
public abstract class BrowserBase {
    public final Context context;
    /**
     * Work started for this browser lives only as long as this scope's lifecycle.
     */
    public final LifecycleCoroutineScope scope;
    public final BrowserOptions options;
    public final BrowserEvents events;
    public final Listener listener;
    public final Listener secondListener;

    public BrowserBase(Context context, LifecycleCoroutineScope scope, BrowserOptions options, BrowserEvents events,
            Listener listener, Listener secondListener) {
        this.context = context;
        this.scope = scope;
        this.options = options;
        this.events = events;
        this.listener = listener;
        this.secondListener = secondListener;
    }

    /**
     * The outcome arrives through callback, not as a return value.
     */
    public abstract void close(CloseCallback callback);
}
