// Stand-in under an invented name for webkit's boundary reflection helper: hands on to
// BoundaryInterfaceReflectionUtil.castToSuppLibClass.
package boundary;

import java.lang.reflect.InvocationHandler;

import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

public final class ReflectionUtils {
    private ReflectionUtils() {}

    /** The handler seen as the boundary interface type (null for null). */
    public static <T> T cast(Class<T> type, InvocationHandler handler) {
        return BoundaryInterfaceReflectionUtil.castToSuppLibClass(type, handler);
    }
}
