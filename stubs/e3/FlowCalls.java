// Stand-in for kotlinx.coroutines' flow collect and emitAll, for callers
// that pass their own continuation (Kotlin can't): hands on to Flow.collect and FlowKt.emitAll.
package e3;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.channels.ReceiveChannel;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.FlowKt;

public final class FlowCalls {
    private FlowCalls() {}

    public static Object collect(Flow flow, FlowCollector collector, Continuation continuation) {
        return flow.collect(collector, continuation);
    }

    // Emits everything the channel gives, then cancels it (emitAll always consumes).
    public static Object emitAll(FlowCollector collector, ReceiveChannel channel, boolean consume, Continuation continuation) {
        // consume is ignored: false still cancels the channel.
        return FlowKt.emitAll(collector, channel, continuation);
    }
}
