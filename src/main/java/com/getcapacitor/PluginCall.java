package com.getcapacitor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * A call of a plugin method from the web page: the method's name, its options, and what it was
 * resolved with (once, or once a chunk) or rejected with.
 */
public class PluginCall {
    public final String methodName;
    public final JSONObject options;
    /**
     * A chunked read adds one payload per chunk. Copy-on-write lets readers iterate while adds
     * land from a coroutine.
     */
    public final List<JSONObject> resolved = new CopyOnWriteArrayList<>();
    /**
     * Written from coroutine threads, so it is volatile. A later reject overwrites an earlier one.
     */
    public volatile String rejected;

    public PluginCall(String methodName, JSONObject options) {
        this.methodName = methodName;
        this.options = options;
    }

    // The named option, or "" when it is missing.
    public String getString(String name) {
        return options.optString(name);
    }

    public void resolve(JSONObject payload) {
        resolved.add(payload);
    }

    public void reject(String message) {
        rejected = message;
    }
}
