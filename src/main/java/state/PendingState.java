package state;

/**
 * A permission request in flight: sent and unanswered (pending), or its result being handled (busy).
 */
public final class PendingState {
    /**
     * Public and mutable: the holder sets these as the request moves along.
     */
    public boolean pending;
    public boolean busy;
}
