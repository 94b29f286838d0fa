/*
 * Base for a delegate that either registers a broadcast receiver through a DelegateHost's context
 * or wraps support menu items for a Context. The two untyped fields are reused by both roles.
 * Subclasses supply the filter and the callback, and registerReceiver and unregisterReceiver pair
 * up around the shared receiver field.
 */
package app.ui;

import android.content.Context;
import android.content.IntentFilter;
import android.view.MenuItem;

import app.files.DelegateReceiver;

import androidx.core.internal.view.SupportMenuItem;

import androidx.appcompat.view.menu.MenuItemWrapperICS;

import androidx.collection.ArrayMap;

public abstract class ReceiverDelegate {
    // Each field plays one of two roles, depending on the constructor used:
    // receiver holds either the Context or the registered receiver,
    // host holds either the DelegateHost or the menu item cache.
    public Object receiver;
    public Object host;

    public abstract IntentFilter createFilter();

    public abstract int getEventType();

    public abstract void onReceive();

    public ReceiverDelegate(DelegateHost host) {
        this.host = host;
    }

    public ReceiverDelegate(Context context) {
        this.receiver = context;
    }

    /**
     * Only meaningful with the Context constructor: receiver must hold a Context, and host is
     * lazily turned into an ArrayMap cache. Each SupportMenuItem maps to one wrapper that is
     * reused on later calls, while other items pass through unchanged.
     */
    public MenuItem wrapMenuItem(MenuItem menuItem) {
        if (!(menuItem instanceof SupportMenuItem)) {
            return menuItem;
        }
        SupportMenuItem supportMenuItem = (SupportMenuItem) menuItem;
        if (this.host == null) {
            this.host = new ArrayMap(0);
        }
        MenuItem wrapper = (MenuItem) ((ArrayMap) this.host).get(supportMenuItem);
        if (wrapper == null) {
            wrapper = new MenuItemWrapperICS((Context) this.receiver, supportMenuItem);
            ((ArrayMap) this.host).put(supportMenuItem, wrapper);
        }
        return wrapper;
    }

    public void registerReceiver() {
        // Clearing any previous registration first keeps at most one active, and an empty filter
        // then leaves nothing registered.
        unregisterReceiver();
        IntentFilter filter = createFilter();
        if (filter.countActions() == 0) {
            return;
        }
        if (this.receiver == null) {
            this.receiver = new DelegateReceiver(1, this);
        }
        ((DelegateHost) this.host).context.registerReceiver((DelegateReceiver) this.receiver, filter);
    }

    public void unregisterReceiver() {
        DelegateReceiver registered = (DelegateReceiver) this.receiver;
        if (registered != null) {
            // Unregistering a receiver the context no longer holds throws
            // IllegalArgumentException. It is ignored so that the field is still cleared below.
            try {
                ((DelegateHost) this.host).context.unregisterReceiver(registered);
            } catch (IllegalArgumentException unused) {
            }
            this.receiver = null;
        }
    }
}
