// Stand-in under an obfuscated name for Kotlin's string helpers: hands on to kotlin.text.StringsKt.
package app.text;

import kotlin.text.StringsKt;

public final class StringUtils {
    private StringUtils() {}

    public static boolean contains(CharSequence text, CharSequence other) {
        return StringsKt.contains(text, other, false);
    }

    // True when url starts with prefix.
    public static boolean matches(String url, String prefix) {
        return StringsKt.startsWith(url, prefix, false);
    }
}
