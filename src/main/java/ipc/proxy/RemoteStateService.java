package ipc.proxy;

import android.os.IInterface;
import android.os.RemoteException;

import callbacks.RemoteCallback;

/**
 * A browser app's tabs service, spoken to through a binder.
 */
public interface RemoteStateService extends IInterface {
    // The interface token the service enforces on every call.
    String DESCRIPTOR = "android.support.customtabs.ICustomTabsService";

    // Warms the browser up; true when it accepted.
    boolean warmup() throws RemoteException;

    // Starts a session whose events reach the callback; true when it was created.
    boolean newSession(RemoteCallback callback) throws RemoteException;
}
