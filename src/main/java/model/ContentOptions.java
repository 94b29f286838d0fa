package model;

/**
 * What a write puts in a file: the text data, and whether missing parent directories are made.
 */
public final class ContentOptions {
    public final String data;
    /**
     * False makes a write fail when the parent directory is missing.
     */
    public final boolean recursive;

    public ContentOptions(String data, boolean recursive) {
        this.data = data;
        this.recursive = recursive;
    }
}
