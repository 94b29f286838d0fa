/*
 * Exercises DelegateHost's panel and ReceiverDelegate under Robolectric. A panel's decor closes on
 * a touch down outside its bounds or on BACK. A delegate's receiver registration follows the
 * filter it builds on each call, and menu items are wrapped once and then cached. One-element
 * arrays serve as counters so the anonymous subclasses can report their calls back to the test.
 */
package app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.view.menu.ActionMenuItem;
import androidx.appcompat.view.menu.MenuItemWrapperICS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DelegateHostTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void panelClosesOnTouchOutsideAndOnBack() {
        int[] closed = {0};
        // onPanelClosed is overridden only to count each time the panel closes.
        DelegateHost host = new DelegateHost(app, android.R.style.Theme_DeviceDefault_Light) {
            @Override
            protected void onPanelClosed(int featureId) {
                closed[0]++;
            }
        };
        OutsideTouchFrameLayout decor = host.getPanel(0).decor;
        // Lays the decor out at 100 by 100 so the outside-touch checks below have bounds to
        // compare against.
        decor.layout(0, 0, 100, 100);
        // A down 5 px left of the edge still counts as inside, and a move far outside is ignored;
        // only the down 6 px out is intercepted, which hides the decor and closes the panel once.
        assertFalse(decor.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -5, 50, 0)));
        assertFalse(decor.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, -50, 50, 0)));
        assertEquals(View.VISIBLE, decor.getVisibility());
        assertTrue(decor.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -6, 50, 0)));
        assertEquals(View.GONE, decor.getVisibility());
        assertEquals(1, closed[0]);
        // Closed, so BACK is no longer the panel's.
        assertFalse(decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        decor.setVisibility(View.VISIBLE);
        // Once visible again, the panel consumes both the down and the up of BACK, and the pair
        // closes it a second time.
        assertTrue(decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals(2, closed[0]);
    }

    @Test
    public void receiverFollowsItsFilter() {
        int[] received = {0};
        String[] action = {Intent.ACTION_TIME_TICK};
        ReceiverDelegate delegate = new ReceiverDelegate(new DelegateHost(app, 0)) {
            public IntentFilter createFilter() {
                return action[0] == null ? new IntentFilter() : new IntentFilter(action[0]);
            }

            public int getEventType() {
                return 0;
            }

            public void onReceive() {
                received[0]++;
            }
        };
        // Registering twice leaves a single receiver, so registration is not duplicated.
        delegate.registerReceiver();
        delegate.registerReceiver();
        assertEquals(1, shadowOf(app).getRegisteredReceivers().size());
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // Broadcasts are delivered through the main looper, so it is idled before the count is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received[0]);
        // With no action, createFilter returns an empty filter, and registering with it drops the
        // existing receiver instead of adding one.
        action[0] = null;
        delegate.registerReceiver();
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
        // unregisterReceiver is called with nothing registered and must not throw.
        delegate.unregisterReceiver();
    }

    @Test
    public void menuItemsAreWrappedOnce() {
        // This delegate is built from the Context directly and returns a null filter; only
        // wrapMenuItem is used.
        ReceiverDelegate delegate = new ReceiverDelegate(app) {
            public IntentFilter createFilter() {
                return null;
            }

            public int getEventType() {
                return 0;
            }

            public void onReceive() {}
        };
        MenuItem item = new ActionMenuItem(app, 0, 1, 0, 0, "T");
        MenuItem wrapped = delegate.wrapMenuItem(item);
        assertTrue(wrapped instanceof MenuItemWrapperICS);
        // The wrapper is cached per item, and passing a wrapper back returns it unchanged rather
        // than wrapping it again.
        assertSame(wrapped, delegate.wrapMenuItem(item));
        assertSame(wrapped, delegate.wrapMenuItem(wrapped));
    }
}
