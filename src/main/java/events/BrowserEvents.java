package events;

import browser.BrowserEventReceiver;

import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

/**
 * The hub of the in-app browser's events: the browser activity broadcasts them, the one registered
 * BrowserEventReceiver posts them here, and each is handed to the handlers subscribed to its
 * browser id.
 */
public final class BrowserEvents {
    public static final BrowserEvents INSTANCE = new BrowserEvents();
    public static final String EXTRA_EVENT = "com.outsystems.plugins.inappbrowser.osinappbrowserlib.EXTRA_EVENT";
    public static final String OPENED = "OPENED";
    public static final String PAGE_LOADED = "PAGE_LOADED";
    public static final String FINISHED = "FINISHED";

    // Sessions that use the receiver; it is registered while this is above zero.
    public static int listenerCount;
    public static BrowserEventReceiver receiver;

    /**
     * Each entry is {browser id, handler}. Copy-on-write lets post iterate over a snapshot while a
     * finished job removes its entry.
     */
    private static final CopyOnWriteArrayList<Object[]> handlers = new CopyOnWriteArrayList<>();

    private BrowserEvents() {}

    /**
     * The handler gets each event type posted for id until the returned job, a child of the
     * scope's job, is cancelled.
     */
    public static Job subscribe(String id, CoroutineScope scope, Function1 handler) {
        // A child of the scope's job, so cancelling the scope also ends this subscription.
        Job job = JobKt.Job(JobKt.getJob(scope.getCoroutineContext()));
        Object[] entry = {id, handler};
        handlers.add(entry);
        // Runs on cancel and on completion alike. Without it the handler would stay subscribed
        // after its job ends.
        job.invokeOnCompletion(cause -> {
            handlers.remove(entry);
            return Unit.INSTANCE;
        });
        return job;
    }

    /**
     * Ids compare with equals. An id with no subscribers reaches nobody.
     */
    public static void post(String id, String type) {
        for (Object[] entry : handlers) {
            if (entry[0].equals(id)) {
                ((Function1) entry[1]).invoke(type);
            }
        }
    }
}
