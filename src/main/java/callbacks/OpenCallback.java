package callbacks;

/**
 * Told whether a browser view opened: true once it is up, false on any failure.
 */
public interface OpenCallback {
    /**
     * Boxed. LauncherActivity unboxes it, so a null would throw there.
     */
    void onResult(Boolean opened);
}
