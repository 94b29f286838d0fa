package app.filesystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import ipc.proxy.StandInTabsService;

import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class ContentRequestTest {
    @Test
    public void opensThroughTabsServiceOrReportsFalse() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadow = shadowOf(app);
        StandInTabsService service = new StandInTabsService();
        shadow.setComponentNameAndServiceForBindServiceForIntent(new Intent(TabsServiceHandler.ACTION).setPackage("org.browser"),
                new ComponentName("org.browser", "Tabs"), service);
        ContentRequest request = new ContentRequest("org.browser", app, app, null, CoroutineScopeKt.CoroutineScope(Dispatchers.getUnconfined()));
        List<Boolean> results = new ArrayList<>();

        request.open("https://example.com/a", results::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true), results);
        // The service recorded flags of 0.
        assertEquals(0, service.lastFlags);
        Intent view = shadow.getNextStartedActivity();
        assertEquals(Uri.parse("https://example.com/a"), view.getData());
        assertEquals("org.browser", view.getPackage());
        assertNotNull(view.getExtras().getBinder("android.support.customtabs.extra.SESSION"));
        // The session extra is the same binder the service was given as its callback.
        assertEquals(service.lastCallback, view.getExtras().getBinder("android.support.customtabs.extra.SESSION"));

        // With warmup refused, the open reports false.
        service.warmupResult = false;
        request.open("https://example.com/b", results::add);
        shadowOf(Looper.getMainLooper()).idle();
        shadow.declareActionUnbindable(TabsServiceHandler.ACTION);
        // Once the action can't be bound, the third open reports false without the main looper
        // being run.
        request.open("https://example.com/c", results::add);
        assertEquals(List.of(true, false, false), results);
    }
}
