package f2;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a stat found: the entry's type ("file" or "directory"), size in bytes, last change (ms since
 * the epoch) and file uri.
 */
public final class StatResult {
    public final String type;
    public final long size;
    public final long mtime;
    public final String uri;

    public StatResult(String type, long size, long mtime, String uri) {
        this.type = type;
        this.size = size;
        this.mtime = mtime;
        this.uri = uri;
    }

    // The data sent back to the caller.
    public Map<String, Object> toData() {
        // Insertion order keeps the keys as type, size, mtime, uri.
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("type", type);
        // Boxed as a Long, not an Integer.
        data.put("size", size);
        data.put("mtime", mtime);
        data.put("uri", uri);
        return data;
    }
}
