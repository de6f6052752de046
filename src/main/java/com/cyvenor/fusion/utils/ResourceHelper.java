/*
 * Resolves resources from string keys of the form prefix.type.name, such as R.string.app_name.
 * getIdentifier, and the getters built on it, go through Resources.getIdentifier in the app's
 * package. getResource and getResourceArray read the static field of that name from the package's
 * generated R class by reflection. When nothing matches, the int lookups give 0 and
 * getResourceArray gives an empty array.
 */
package com.cyvenor.fusion.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;

import com.cyvenor.fusion.common.annotation.KeepIt;

import java.lang.reflect.Field;

@KeepIt
public class ResourceHelper {

    /**
     * Walks the nested classes of the package's R class and returns the value of the public static
     * field named name from the class whose simple name equals type. Returns null when the class,
     * type or field is missing, or when reflection fails.
     */
    private static Object getResourceValue(Context context, String type, String name) {
        Object result = null;

        Class<?>[] allClass;

        try {
            allClass = Class.forName(context.getPackageName() + ".R").getClasses();

            for (Class<?> nestedClass : allClass) {

                if (nestedClass.getSimpleName().equals(type)) {

                    for (Field field : nestedClass.getFields()) {
                        if (field.getName().equals(name)) {
                            return field.get(null);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @KeepIt
    public static Drawable getDrawable(Context context, String key) {
        int resId = getIdentifier(context, key);
        // A key that does not resolve gives id 0, for which Resources throws NotFoundException.
        return context.getResources().getDrawable(resId);
    }

    @KeepIt
    public static String getString(Context context, String key) {
        int resId = getIdentifier(context, key);
        return context.getResources().getString(resId);
    }

    @KeepIt
    public static int getIdentifier(Context context, String key) {
        int result = 0;

        if (key != null) {
            // The limit of 3 keeps dots inside the name: "R.id.a.b" splits into R, id and a.b. The
            // first part is never read, and a key with fewer than three parts gives 0.
            String[] keys = key.split("\\.", 3);

            if (keys.length == 3) {
                String type = keys[1];
                String name = keys[2];

                result = context.getResources().getIdentifier(name, type, context.getPackageName());
            }
        }

        return result;
    }

    @KeepIt
    public static int getResource(Context context, String key) {
        int result = 0;

        String[] keys = key.split("\\.", 3);

        if (keys.length == 3) {
            String type = keys[1];
            String name = keys[2];

            // The value is cast to Integer, so this suits int fields. int[] fields, as in
            // styleable, belong to getResourceArray.
            Integer value = (Integer) getResourceValue(context, type, name);

            if (value != null) {
                result = value;
            }
        }

        return result;
    }

    @KeepIt
    public static int[] getResourceArray(Context context, String key) {
        int[] result = new int[0];

        String[] keys = key.split("\\.", 3);

        if (keys.length == 3) {
            String type = keys[1];
            String name = keys[2];

            Object value = getResourceValue(context, type, name);

            if (value != null) {
                result = (int[]) value;
            }
        }

        return result;
    }

    @KeepIt
    public static View getView(Activity activity, String key) {
        int resId = getIdentifier(activity, key);
        return activity.findViewById(resId);
    }

    @KeepIt
    public static View getViewByParent(View parent, String key) {
        int resId = getIdentifier(parent.getContext(), key);
        return parent.findViewById(resId);
    }

    @KeepIt
    public static View getViewByWindow(Window window, String key) {
        int resId = getIdentifier(window.getContext(), key);
        return window.findViewById(resId);
    }

}
