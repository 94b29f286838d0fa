package callbacks;

import android.os.IInterface;

/**
 * The callback a browser app's tabs service reports a session's events to, sent as a binder.
 */
public interface RemoteCallback extends IInterface {
    /**
     * The interface name the tabs service expects on the callback binder.
     */
    String DESCRIPTOR = "android.support.customtabs.ICustomTabsCallback";
}
