package conditions;

/**
 * Polled while waiting: keep waiting as long as it holds.
 */
public interface KeepCondition {
    /**
     * Polled repeatedly; returning false ends the wait.
     */
    boolean hasPendingPermission();
}
