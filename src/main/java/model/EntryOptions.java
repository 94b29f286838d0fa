package model;

/**
 * The text data an append adds at the end of a file.
 */
public final class EntryOptions {
    /**
     * Added as is, with nothing put between it and the old text.
     */
    public final String data;

    public EntryOptions(String data) {
        this.data = data;
    }
}
