package app.filesystem;

import callbacks.CloseCallback;
import callbacks.OpenCallback;

import events.BrowserEvents;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import kotlinx.coroutines.Job;

import receivers.ReceiverRegistry;

/**
 * Handles the events of one browser session. Kind 2 follows an open (callback is the
 * OpenCallback, owner the session); kind 1 waits for a close (callback is the session, owner the
 * CloseCallback). ref holds the job of the subscription, cancelled once the browser has finished.
 */
public final class EventHandler extends Lambda implements Function1 {
    public final Object callback;
    public final Object owner;
    /**
     * ref.element must hold the job before FINISHED arrives, or the cancel throws.
     */
    public final Ref.ObjectRef ref;
    public final int kind;

    public EventHandler(Object callback, Object owner, Ref.ObjectRef ref, int kind) {
        super(1);
        this.callback = callback;
        this.owner = owner;
        this.ref = ref;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object type) {
        // Kind 1 reacts only to FINISHED and ignores every other event.
        if (kind == 1) {
            if (BrowserEvents.FINISHED.equals(type)) {
                ((BrowserSession) callback).closed = true;
                ((CloseCallback) owner).onResult(Boolean.TRUE);
                ((Job) ref.element).cancel(null);
            }
            return Unit.INSTANCE;
        }
        // Every kind other than 1 takes this path.
        BrowserSession session = (BrowserSession) owner;
        // OPENED only ever answers true; this handler never reports false.
        if (BrowserEvents.OPENED.equals(type)) {
            ((OpenCallback) callback).onResult(Boolean.TRUE);
        } else if (BrowserEvents.PAGE_LOADED.equals(type)) {
            session.listener.onEvent();
        } else if (BrowserEvents.FINISHED.equals(type)) {
            // closed is set before the listener runs, so the listener already sees the session
            // closed. The job is then cancelled, so no later event reaches this handler.
            session.closed = true;
            session.secondListener.onEvent();
            ((Job) ref.element).cancel(null);
            // Pairs the registration made when the session opened.
            ReceiverRegistry.receiver.unregisterEventReceiver(session.context);
        }
        return Unit.INSTANCE;
    }
}
