package com.getcapacitor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * A call of a plugin method from the web page: the method's name d, its options, and what it was
 * resolved with (once, or once a chunk) or rejected with.
 */
public class h0_2 {
    public final String d;
    public final JSONObject options;
    public final List<JSONObject> resolved = new CopyOnWriteArrayList<>();
    public volatile String rejected;

    public h0_2(String d, JSONObject options) {
        this.d = d;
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
