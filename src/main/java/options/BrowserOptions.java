package options;

import java.io.Serializable;

/**
 * Options of a browser view; they travel in the intent that opens it.
 */
public interface BrowserOptions extends Serializable {}
