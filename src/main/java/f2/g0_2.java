package f2;

/**
 * Options of a controller operation: the path of the file it works on.
 */
public final class g0_2 {
    public final String path;

    public g0_2(String path) {
        this.path = path;
    }
}
