package callbacks;

/**
 * Told whether a browser view closed.
 */
public interface CloseCallback {
    /**
     * The value is boxed, so an implementation that unboxes it throws on null.
     */
    void onResult(Boolean closed);
}
