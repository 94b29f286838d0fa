package callbacks;

/**
 * Told of one kind of browser event: a page loaded, or the browser finished.
 */
public interface Listener {
    /**
     * It carries no data; which event it means depends on where the instance is passed.
     */
    void onEvent();
}
