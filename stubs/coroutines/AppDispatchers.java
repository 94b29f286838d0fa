// Stand-in under an obfuscated name for kotlinx.coroutines' default dispatcher.
package coroutines;

import kotlinx.coroutines.scheduling.DefaultScheduler;

public final class AppDispatchers {
    public static final DefaultScheduler DEFAULT = DefaultScheduler.INSTANCE;

    private AppDispatchers() {}
}
