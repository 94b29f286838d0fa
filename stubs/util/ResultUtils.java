// Stand-in for Kotlin's Result helpers, which Kotlin code can't call: hands on to kotlin.ResultKt.
// Not final, because app.text.TextUtils2 extends it.
package util;

import kotlin.ResultKt;

public class ResultUtils {
    public static void throwOnFailure(Object result) {
        ResultKt.throwOnFailure(result);
    }

    public static Object createFailure(Throwable exception) {
        return ResultKt.createFailure(exception);
    }
}
