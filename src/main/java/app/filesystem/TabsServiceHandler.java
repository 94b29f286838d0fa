package app.filesystem;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import ipc.proxy.RemoteServiceProxy;

/**
 * Binds a browser app's tabs service and hands it, once connected, to the callback.
 */
public final class TabsServiceHandler {
    /**
     * The action a browser's tabs service answers to.
     */
    public static final String ACTION = "android.support.customtabs.action.CustomTabsService";

    // Binds the service of the browser package key from context; throws when it can't be bound.
    // The callback reads owner and options from its request.
    public void bind(String key, Context context, Context owner, Bundle options, final ContentCallback callback) {
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Runs on the main thread once bound, and wraps the raw binder for the callback.
                RemoteServiceProxy proxy = new RemoteServiceProxy();
                proxy.binder = service;
                callback.onConnected(proxy);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {}
        };
        // BIND_AUTO_CREATE starts the service if needed. False means key has no such service or
        // the bind was refused.
        if (!context.bindService(new Intent(ACTION).setPackage(key), connection, Context.BIND_AUTO_CREATE)) {
            throw new IllegalStateException("No tabs service in " + key);
        }
    }
}
