// Stand-in under an obfuscated name for kotlin.Result's boxing, whose box-impl and unbox-impl Java
// can't call by name: makes and reads real kotlin.Result boxes.
package results;

import java.lang.reflect.Method;

import kotlin.Result;

public final class Outcome {
    private static final Method BOX;
    private static final Method UNBOX;

    static {
        try {
            BOX = Result.class.getMethod("box-impl", Object.class);
            UNBOX = Result.class.getMethod("unbox-impl");
        } catch (NoSuchMethodException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private Outcome() {}

    // A kotlin.Result holding value: a plain value, or a failure made by createFailure.
    public static Object box(Object value) {
        try {
            return BOX.invoke(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Object unbox(Object result) {
        try {
            return UNBOX.invoke(result);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isFailure(Object value) {
        return value instanceof Result.Failure;
    }

    public static Throwable exceptionOrNull(Object value) {
        return isFailure(value) ? ((Result.Failure) value).exception : null;
    }
}
