package browser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import events.BrowserEvents;

/**
 * Receives the in-app browser's event broadcasts and posts them to the event hub.
 */
public final class BrowserEventReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Must equal OSIABWebViewActivity.EXTRA_BROWSER_ID, which the browser puts on its events.
        String id = intent.getStringExtra("com.outsystems.plugins.inappbrowser.osinappbrowserlib.EXTRA_BROWSER_ID");
        String type = intent.getStringExtra(BrowserEvents.EXTRA_EVENT);
        // A broadcast missing either extra is dropped, so the hub never sees a null id or type.
        if (id != null && type != null) {
            BrowserEvents.post(id, type);
        }
    }
}
