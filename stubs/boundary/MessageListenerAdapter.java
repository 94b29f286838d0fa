// Stand-in under an invented name for webkit's delegating InvocationHandler (package-private in
// webkit 1.4.0): each call goes on to the handler BoundaryInterfaceReflectionUtil makes for the delegate.
package boundary;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

public class MessageListenerAdapter implements InvocationHandler {
    private final InvocationHandler handler;

    public MessageListenerAdapter(Object delegate) {
        handler = BoundaryInterfaceReflectionUtil.createInvocationHandlerFor(delegate);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        return handler.invoke(proxy, method, args);
    }
}
