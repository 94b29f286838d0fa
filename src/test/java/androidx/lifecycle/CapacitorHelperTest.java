/*
 * Robolectric tests of the helper: logging switched by the bridge config, plugin lookup by loose
 * name, tag building, deleting an emoji span before the cursor, logging of profile-installer
 * results, and counting browser sessions over one shared receiver that feeds BrowserEvents. Logs
 * are read back through ShadowLog by tag, and broadcasts arrive once the main looper is idled.
 */
package androidx.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;
import android.view.inputmethod.InputConnection;

import androidx.emoji2.text.EmojiMetadata;
import androidx.emoji2.text.TypefaceEmojiSpan;

import com.getcapacitor.CapConfig;
import events.BrowserEvents;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.JobKt;
import model.AliasedName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CapacitorHelperTest {
    @Test
    public void loggingSwitch() {
        // A config built with false turns logging off, so none of the three calls writes under the
        // Capacitor tag.
        CapacitorHelper.bridge = new CapConfig(false);
        CapacitorHelper.warn("x");
        CapacitorHelper.error("x");
        CapacitorHelper.info("x");
        assertTrue(ShadowLog.getLogsForTag("Capacitor").isEmpty());
        // With no config, logging is on; warn logs at WARN and info at DEBUG, in call order.
        CapacitorHelper.bridge = null;
        CapacitorHelper.warn("w");
        CapacitorHelper.info("i");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Capacitor");
        assertEquals(2, logs.size());
        assertEquals(Log.WARN, logs.get(0).type);
        assertEquals(Log.DEBUG, logs.get(1).type);
    }

    @Test
    public void namesAndTags() throws IOException {
        // Case, a hyphen and an underscore don't stop a match, and aliases count: file-system and
        // FilesystemPlugin both give Filesystem, and a blank name gives null.
        assertEquals(AliasedName.Filesystem, CapacitorHelper.findPlugin("file-system"));
        assertEquals(AliasedName.Filesystem, CapacitorHelper.findPlugin("FilesystemPlugin"));
        assertEquals(AliasedName.SystemBars, CapacitorHelper.findPlugin("System_Bars"));
        assertNull(CapacitorHelper.findPlugin(" "));
        assertEquals("Capacitor", CapacitorHelper.buildTag());
        assertEquals("Capacitor/A/B", CapacitorHelper.buildTag("A", "B"));
    }

    @Test
    public void deleteSurroundingText() throws Exception {
        List<String> calls = new ArrayList<>();
        // The proxy connection only records the names of the methods called on it.
        InputConnection ic = (InputConnection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {InputConnection.class}, (proxy, method, args) -> calls.add(method.getName()));
        Constructor<EmojiMetadata> metadata = EmojiMetadata.class.getDeclaredConstructor(
                Class.forName("androidx.emoji2.text.MetadataRepo"), int.class);
        metadata.setAccessible(true);
        SpannableStringBuilder text = new SpannableStringBuilder("ab\uD83D\uDE00cd");
        // An emoji span covers the surrogate pair at indices 2 to 4, and the cursor sits right
        // after it.
        text.setSpan(new TypefaceEmojiSpan(metadata.newInstance(null, 0)), 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Selection.setSelection(text, 4);
        // Deleting one char before the cursor removes the whole two-char span inside one batch
        // edit, leaving abcd.
        assertTrue(CapacitorHelper.deleteSurroundingText(ic, text, 1, 0, false));
        assertEquals("abcd", text.toString());
        assertEquals(List.of("beginBatchEdit", "endBatchEdit"), calls);

        // With no emoji span before the cursor any more, the call returns false.
        assertFalse(CapacitorHelper.deleteSurroundingText(ic, text, 1, 0, false));
        SpannableStringBuilder broken = new SpannableStringBuilder("a\uDE00");
        Selection.setSelection(broken, 2);
        // A lone low surrogate, counted in code points, is refused and the text is left as it was.
        assertFalse(CapacitorHelper.deleteSurroundingText(ic, broken, 1, 0, true));
        assertEquals("a\uDE00", broken.toString());
    }

    @Test
    public void profileResultLogging() {
        // The constructor argument selects the behaviour: the three kind-0 calls each log once,
        // and the kind-6 call adds nothing, so three entries appear in call order.
        new CapacitorHelper(0).onResult(7, new IOException());
        new CapacitorHelper(0).onResult(1, null);
        new CapacitorHelper(6).onResult(1, null);
        new CapacitorHelper(0).onDiagnostic();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ProfileInstaller");
        assertEquals(3, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        assertEquals("RESULT_IO_EXCEPTION", logs.get(0).msg);
        assertEquals("RESULT_INSTALL_SUCCESS", logs.get(1).msg);
        assertEquals("DIAGNOSTIC_PROFILE_IS_COMPRESSED", logs.get(2).msg);
    }

    @Test
    public void receiverCountOverRegisterAndUnregister() {
        Application app = RuntimeEnvironment.getApplication();
        CapacitorHelper helper = new CapacitorHelper(0);
        // Two registrations count two sessions but register a single receiver.
        helper.registerEventReceiver(app);
        helper.registerEventReceiver(app);
        assertEquals(2, BrowserEvents.listenerCount);
        assertEquals(1, shadowOf(app).getRegisteredReceivers().size());

        List<Object> events = new ArrayList<>();
        // The handler for browser id b1 gets the event type carried by the broadcast once the main
        // looper runs the receiver.
        BrowserEvents.subscribe("b1", CoroutineScopeKt.CoroutineScope(JobKt.Job(null)), type -> {
            events.add(type);
            return Unit.INSTANCE;
        });
        app.sendBroadcast(new Intent("com.outsystems.plugins.inappbrowser.osinappbrowserlib.ACTION_IAB_EVENT").setPackage(app.getPackageName())
                .putExtra("com.outsystems.plugins.inappbrowser.osinappbrowserlib.EXTRA_BROWSER_ID", "b1")
                .putExtra(BrowserEvents.EXTRA_EVENT, BrowserEvents.OPENED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(BrowserEvents.OPENED), events);

        // One unregister leaves the receiver in place while a session still counts. The next call
        // brings the count to zero, clears the receiver and unregisters it, and the extra call
        // leaves the count at zero.
        helper.unregisterEventReceiver(app);
        assertEquals(1, shadowOf(app).getRegisteredReceivers().size());
        helper.unregisterEventReceiver(app);
        helper.unregisterEventReceiver(app);
        assertEquals(0, BrowserEvents.listenerCount);
        assertNull(BrowserEvents.receiver);
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
    }
}
