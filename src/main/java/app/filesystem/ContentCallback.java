package app.filesystem;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import callbacks.OpenCallback;
import callbacks.RemoteCallback;

import ipc.proxy.RemoteServiceProxy;

/**
 * Told by the handler once the browser app's tabs service is connected (kind 0): warms the browser
 * up, starts a session and opens uri in the browser's view. callback gets true, or false on any
 * failure.
 */
public final class ContentCallback {
    public final OpenCallback callback;
    public final ContentRequest request;
    public final Uri uri;
    public final int kind;
    // The session's callback binder; what the browser reports to it is not used.
    private final IBinder session = new Binder();

    public ContentCallback(OpenCallback callback, ContentRequest request, Uri uri, int kind) {
        this.callback = callback;
        this.request = request;
        this.uri = uri;
        this.kind = kind;
    }

    public void onConnected(RemoteServiceProxy service) {
        try {
            // The service gets this same binder as the session callback. The intent's extras carry
            // it too, so the browser ties the view to that session.
            RemoteCallback sessionCallback = () -> session;
            // If either call answers false, the result is false and no view is started.
            if (!service.warmup() || !service.newSession(sessionCallback)) {
                callback.onResult(Boolean.FALSE);
                return;
            }
            // setPackage sends the view to the bound browser, never to a chooser.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(request.key);
            Bundle extras = new Bundle();
            extras.putBinder("android.support.customtabs.extra.SESSION", session);
            intent.putExtras(extras);
            // Starting an activity from a non-activity context needs a new task.
            if (!(request.owner instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            request.owner.startActivity(intent, request.options);
            callback.onResult(Boolean.TRUE);
        } catch (Exception e) {
            callback.onResult(Boolean.FALSE);
        }
    }
}
