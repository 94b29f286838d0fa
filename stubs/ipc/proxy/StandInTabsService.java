// Stand-in for a browser app's tabs service, which can't run here: a local Binder that answers the
// warm-up (transaction 2) and new-session (transaction 3) calls that RemoteServiceProxy sends.
package ipc.proxy;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class StandInTabsService extends Binder {
    public boolean warmupResult = true;
    public long lastFlags = -1;
    public IBinder lastCallback;

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(RemoteStateService.DESCRIPTOR);
                return true;
            case 2:
                data.enforceInterface(RemoteStateService.DESCRIPTOR);
                lastFlags = data.readLong();
                reply.writeNoException();
                reply.writeInt(warmupResult ? 1 : 0);
                return true;
            case 3:
                data.enforceInterface(RemoteStateService.DESCRIPTOR);
                lastCallback = data.readStrongBinder();
                reply.writeNoException();
                reply.writeInt(1);
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
