package f2;

/**
 * Options of a controller operation: the path of the file it works on.
 */
public final class PathOptions {
    /**
     * Taken as given; it is neither checked nor made absolute here.
     */
    public final String path;

    public PathOptions(String path) {
        this.path = path;
    }
}
