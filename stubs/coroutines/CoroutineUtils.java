// Stand-in under an obfuscated name for kotlinx.coroutines' launch and cancel: hands on to BuildersKt and CoroutineScopeKt.
package coroutines;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

public final class CoroutineUtils {
    private CoroutineUtils() {}

    // The mask is Kotlin's default-argument mask: 2 leaves start at its default.
    public static Job launch(CoroutineScope scope, CoroutineContext context, Function2 block, int mask) {
        // Ignores mask, so context stays even with bit 1 set.
        return BuildersKt.launch(scope, context, CoroutineStart.DEFAULT, block);
    }

    public static void cancel(CoroutineScope scope) {
        CoroutineScopeKt.cancel(scope, null);
    }
}
