/*
 * Wraps one reflected method and holds its object only weakly, so a later call neither keeps that
 * object alive nor lets reflection errors escape. invoke reports whether the call actually ran.
 */
package com.cyvenor.fusion.event;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class MethodHandler implements EventHandler {

    private WeakReference<Object> receiverRef;

    private Method method;

    private boolean isStatic;

    private boolean hasParams;

    MethodHandler(Object receiver, Method method) {
        receiverRef = new WeakReference<>(receiver);

        this.method = method;
        // Lets private and protected subscriber methods be called through reflection.
        this.method.setAccessible(true);
        hasParams = false;
        Class<?>[] params = method.getParameterTypes();
        if (params != null && params.length != 0) {
            hasParams = true;
        }

        isStatic = Modifier.isStatic(this.method.getModifiers());
    }

    @Override
    public boolean invoke(Object... param) {
        try {
            if (isStatic) {
                if (hasParams) {
                    // The parameter array is spread as the method's arguments, so its length and
                    // element types must match the signature. A mismatch raises
                    // IllegalArgumentException, and invoke returns false.
                    method.invoke(null, param);
                } else {
                    // Methods with no parameters ignore the published data.
                    method.invoke(null);
                }
            } else {
                // An instance method whose object has been collected is skipped and reported as
                // not handled.
                if (receiverRef.get() == null) {
                    return false;
                }

                if (hasParams) {
                    method.invoke(receiverRef.get(), param);
                } else {
                    method.invoke(receiverRef.get());
                }
            }
            return true;
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            // a failed invocation is reported as not handled
        }
        return false;
    }

}
