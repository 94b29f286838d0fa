// Stand-in under an obfuscated name for Kotlin's Result helpers: hands on to kotlin.ResultKt.
// Not final, because app.text.TextUtils2 extends it.
package util;

import kotlin.ResultKt;

public class ReflectionUtils {
    public static void throwOnFailure(Object result) {
        ResultKt.throwOnFailure(result);
    }

    public static Object createFailure(Throwable exception) {
        return ResultKt.createFailure(exception);
    }
}
