/*
 * Static helpers wrap java.lang.reflect lookups so callers can probe for classes, public methods
 * and fields by name. Most of them log and return null or false instead of throwing. getField is
 * the exception: it reads a declared field after forcing it accessible, and lookup failures
 * propagate to the caller.
 */
package com.cyvenor.fusion.common.reflect;

import android.util.Log;

import com.cyvenor.fusion.common.annotation.KeepIt;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionUtil {

    private final static String TAG = ReflectionUtil.class.getSimpleName();

    @KeepIt
    private ReflectionUtil() {

    }

    public static Class<?> loadClass(String className) {
        // Stays null when the class cannot be found, and hasClass relies on that.
        Class clazz = null;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException ignored) {
        }

        return clazz;
    }

    @KeepIt
    public static boolean existsInstanceMethod(Object instance, String methodName, Class[] parameterTypes) {
        Class clazz = instance.getClass();
        boolean existed;

        try {
            // getMethod sees only public methods, inherited ones included, matched exactly on
            // parameter types. The Method is discarded because only its existence matters.
            Method method = clazz.getMethod(methodName, parameterTypes);
            existed = true;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            existed = false;
        }

        return existed;
    }

    @KeepIt
    public static <T> T getConstantValue(Class clazz, String fieldName) {
        Object value = null;

        try {
            // getDeclaredField searches only the given class, not its superclasses, and get(null)
            // reads a static field. An instance field ends in the catch-all, so null is returned.
            Field field = clazz.getDeclaredField(fieldName);
            value = field.get(null);
        } catch (NoSuchFieldException e) {
            Log.e(TAG, "can not find " + fieldName + " in " + clazz.getName());
        } catch (IllegalAccessException e) {
            Log.e(TAG, fieldName + " is not accessible");
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "arguments error when get " + fieldName);
        } catch (Exception e) {
            Log.e(TAG, "can not get constant" + fieldName);
        }

        // The unchecked cast takes effect at the caller's assignment, so a mismatched type
        // surfaces there as a ClassCastException.
        return (T) value;
    }

    @KeepIt
    public static Object getField(Object instance, Class<?> clazz, String name)
        throws NoSuchFieldException, IllegalAccessException
    {
        Field field = clazz.getDeclaredField(name);
        // Without setAccessible, reading a non-public field would throw IllegalAccessException.
        field.setAccessible(true);

        return field.get(instance);
    }

    @KeepIt
    public static boolean hasClass(String className) {
        return loadClass(className) != null;
    }

    @KeepIt
    public static <T> T invokeInstanceMethod(Object instance,
                                             String methodName,
                                             Class[] paramsType,
                                             Object[] params)
    {
        Class clazz = instance.getClass();

        Object result = null;
        try {
            Method method = clazz.getMethod(methodName, paramsType);
            // Exceptions thrown by the invoked method are logged and swallowed, so a null result
            // can mean a void or null-returning method as well as a failure.
            result = method.invoke(instance, params);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "can not find " + methodName + " in " + clazz.getName());
        } catch (IllegalAccessException e) {
            Log.e(TAG, methodName + " is not accessible");
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "arguments are error when invoking " + methodName);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "an exception was thrown by the invoked method when invoking " + methodName);
        }

        return (T) result;
    }
}
