/*
 * Looks up UTF-8 once and keeps it in UTF8 when the class is initialised. Five more charsets are
 * looked up and checked but not stored.
 */
package app.text;

import java.nio.charset.Charset;

import runtime.Checks;

public abstract class Charsets {
    public static final Charset UTF8;

    static {
        Charset charsetForName = Charset.forName("UTF-8");
        Checks.requireValue("forName(...)", charsetForName);
        UTF8 = charsetForName;
        // Charset.forName throws for an unsupported name, so class initialisation would fail if
        // any of these were missing.
        Checks.requireValue("forName(...)", Charset.forName("UTF-16"));
        Checks.requireValue("forName(...)", Charset.forName("UTF-16BE"));
        Checks.requireValue("forName(...)", Charset.forName("UTF-16LE"));
        Checks.requireValue("forName(...)", Charset.forName("US-ASCII"));
        Checks.requireValue("forName(...)", Charset.forName("ISO-8859-1"));
    }
}
