package serialization;

import java.io.IOException;

/**
 * A file that an operation needs does not exist; the message names its path.
 */
public final class MissingFileException extends IOException {
    /**
     * Kept apart from the message so callers can read it without parsing.
     */
    public final String path;

    public MissingFileException(String path, Throwable cause) {
        super("File does not exist: " + path, cause);
        this.path = path;
    }
}
