package options;

import java.io.Serializable;

/**
 * Options of the in-app web view.
 */
public final class WebViewOptions implements BrowserOptions, Serializable {
    // True runs the web view in its own process (API 28 and later).
    public final boolean dedicatedActivity;

    /**
     * Fields must stay serializable, since these options travel in an intent.
     */
    public WebViewOptions(boolean dedicatedActivity) {
        this.dedicatedActivity = dedicatedActivity;
    }

    public final boolean useDedicatedActivity() {
        return dedicatedActivity;
    }
}
