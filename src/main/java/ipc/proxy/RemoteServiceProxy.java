/*
 * Client-side Binder proxy that turns RemoteStateService calls into Parcel transactions on the
 * stored binder. Each call writes the interface token and its arguments, transacts with a fixed
 * code, rethrows any remote exception and reads a boolean sent as an int.
 */
package ipc.proxy;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import callbacks.RemoteCallback;

public final class RemoteServiceProxy implements RemoteStateService {
    /**
     * Must be set before any call; asBinder returns it.
     */
    public IBinder binder;

    public boolean newSession(final RemoteCallback callback) throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(RemoteStateService.DESCRIPTOR);
            data.writeStrongInterface(callback);
            // Flag 0 makes the call synchronous, so the reply is filled when transact returns.
            binder.transact(3, data, reply, 0);
            reply.readException();
            // Any non-zero int is read as true.
            return reply.readInt() != 0;
        }
        finally {
            // Both parcels go back to the pool even when transact or readException throws.
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        return this.binder;
    }

    public boolean warmup() throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(RemoteStateService.DESCRIPTOR);
            data.writeLong(0L);
            binder.transact(2, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        }
        finally {
            reply.recycle();
            data.recycle();
        }
    }
}
