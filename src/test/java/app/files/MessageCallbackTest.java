/*
 * Robolectric tests of three small pieces: insets applied to a view by SystemBars, the
 * pending-permission check of MessageCallback over a PendingState, and a failure handler that
 * cancels its scope.
 */
package app.files;

import static org.junit.Assert.*;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.getcapacitor.plugin.SystemBars;

import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.JobKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import state.PendingState;

@RunWith(RobolectricTestRunner.class)
public class MessageCallbackTest {
    @Test
    public void insetsAndPendingState() {
        // SystemBars pads its view by the bars and the cutout through its MessageCallback.
        View view = new View(RuntimeEnvironment.getApplication());
        new SystemBars(view);
        WindowInsetsCompat insets = new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.statusBars(), Insets.of(0, 20, 0, 0))
                .setInsets(WindowInsetsCompat.Type.displayCutout(), Insets.of(5, 0, 0, 0)).build();
        // Left padding comes from the cutout (5) and top padding from the status bar (20), and the
        // insets are reported as consumed.
        assertTrue(ViewCompat.dispatchApplyWindowInsets(view, insets).isConsumed());
        assertEquals(5, view.getPaddingLeft());
        assertEquals(20, view.getPaddingTop());

        PendingState state = new PendingState();
        assertFalse(new MessageCallback(state).hasPendingPermission());
        state.busy = true;
        // The callback counts a request as pending when the state is busy, even while pending
        // stays false.
        assertTrue(new MessageCallback(state).hasPendingPermission());
    }

    @Test
    public void failureHandlerCancelsItsScope() {
        CoroutineScope scope = CoroutineScopeKt.CoroutineScope(JobKt.Job(null));
        // The handler returns Unit and cancels the scope's job.
        assertEquals(Unit.INSTANCE, new FailureHandler(scope).invoke(new RuntimeException()));
        assertTrue(JobKt.getJob(scope.getCoroutineContext()).isCancelled());
    }
}
