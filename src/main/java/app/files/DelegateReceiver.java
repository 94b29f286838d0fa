/*
 * Dispatches each broadcast by kind, with target as the object that kind acts on; the context and
 * intent are not passed on.
 */
package app.files;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ui.ReceiverDelegate;

/**
 * The receiver a ReceiverDelegate registers; kind 1 hands each broadcast to the delegate.
 */
public final class DelegateReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object target;

    public DelegateReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Other kinds drop the broadcast. For kind 1, target must be a ReceiverDelegate or the
        // cast throws.
        if (kind == 1) {
            ((ReceiverDelegate) target).onReceive();
        }
    }
}
