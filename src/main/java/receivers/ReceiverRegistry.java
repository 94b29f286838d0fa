package receivers;

import androidx.lifecycle.CapacitorHelper;

/**
 * The one helper that counts browser sessions and registers their event receiver.
 */
public final class ReceiverRegistry {
    /**
     * One instance for the whole process, made when this class loads.
     */
    public static final CapacitorHelper receiver = new CapacitorHelper(0);

    private ReceiverRegistry() {}
}
