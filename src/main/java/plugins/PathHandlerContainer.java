package plugins;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The plugins' path handlers, by plugin name; a value may be null.
 */
public final class PathHandlerContainer {
    /**
     * Insertion order is kept; check each value for null before use.
     */
    public final Map<String, WebViewPathHandler> handlers = new LinkedHashMap<>();
}
