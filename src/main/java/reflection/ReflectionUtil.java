/*
 * Looks up a public method, including inherited ones, on the target's runtime class by name and
 * parameter types, and calls it on that target. A missing method, an inaccessible one, or one that
 * throws turns into null instead of an exception.
 */
package reflection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Finds and calls public methods by name; a failure gives null.
 */
public final class ReflectionUtil {
    private ReflectionUtil() {
    }

    public static Method findMethod(Object target, String name, Class<?>[] parameterTypes) {
        try {
            return target.getClass().getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    public static Object invoke(Object target, Method method, Object[] arguments) {
        try {
            return method.invoke(target, arguments);
        } catch (IllegalAccessException | InvocationTargetException e) {
            // Null here is indistinguishable from a method that returned null or is void.
            return null;
        }
    }
}
