package scroll;

/**
 * Told when a scroll reaches a limit and as it progresses, to give feedback.
 */
public interface ScrollFeedbackHandler {
    /**
     * Both methods name the scroll by the same device, source and axis.
     */
    void onScrollLimit(int inputDeviceId, int source, int axis, boolean isStart);

    void onScrollProgress(int inputDeviceId, int source, int axis, int deltaInPixels);
}
