// Stand-in for kotlinx.coroutines' internal AbortFlowException: ends a
// collection early; owner is the collector that threw it.
package f3;

import java.util.concurrent.CancellationException;

public final class AbortFlowException extends CancellationException {
    public final Object owner;

    public AbortFlowException(Object owner) {
        super("Flow was aborted, no more elements needed");
        this.owner = owner;
    }
}
