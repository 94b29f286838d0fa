// Stand-in under an obfuscated name for kotlinx.coroutines' internal AbortFlowException: ends a
// collection early; b is the collector that threw it.
package f3;

import java.util.concurrent.CancellationException;

public final class a_2 extends CancellationException {
    public final Object b;

    public a_2(Object owner) {
        super("Flow was aborted, no more elements needed");
        this.b = owner;
    }
}
