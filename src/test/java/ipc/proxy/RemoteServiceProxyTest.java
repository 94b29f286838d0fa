/*
 * Tests RemoteServiceProxy by handing it a local Binder service directly. warmup and newSession
 * send their arguments through onTransact and return the service's result, and an exception
 * written into the reply is rethrown by the proxy.
 */
package ipc.proxy;

import static org.junit.Assert.*;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import callbacks.RemoteCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteServiceProxyTest {
    @Test
    public void warmsUpAndStartsASession() throws Exception {
        StandInTabsService service = new StandInTabsService();
        RemoteServiceProxy proxy = new RemoteServiceProxy();
        proxy.binder = service;
        assertTrue(proxy.warmup());
        // Warmup sends flags of 0.
        assertEquals(0L, service.lastFlags);
        Binder callbackBinder = new Binder();
        RemoteCallback callback = () -> callbackBinder;
        assertTrue(proxy.newSession(callback));
        // The session carries the callback's own binder.
        assertSame(callbackBinder, service.lastCallback);
        service.warmupResult = false;
        assertFalse(proxy.warmup());
    }

    @Test
    public void rethrowsTheServiceError() {
        RemoteServiceProxy proxy = new RemoteServiceProxy();
        proxy.binder = new StandInTabsService() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // The reply holds an exception in place of a result, which the proxy's read turns
                // back into a SecurityException.
                reply.writeException(new SecurityException("refused"));
                return true;
            }
        };
        assertThrows(SecurityException.class, proxy::warmup);
    }
}
