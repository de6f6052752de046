/*
 * Provides two bitmap and view helpers. One shrinks a bitmap so that its longer side fits a limit
 * and encodes it as PNG bytes. The other sets the API 29 force-dark flag on a view through
 * reflection.
 */
package com.cyvenor.fusion.common;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BitmapUtils {

    public static byte[] bmpToScaledByteArray(Bitmap bitmap, int size, boolean recycle) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        int max;
        int h = bitmap.getHeight();
        int w = bitmap.getWidth();

        // Scaling keeps the aspect ratio using integer math. For example, 400x200 with size 100
        // takes the else branch, giving width 100 and height 200*100/400 = 50. Images already
        // within size are encoded at their original dimensions.
        max = Math.max(h, w);
        if (max > size) {
            int scaledH, scaledW;
            if (h > w) {
                scaledH = size;
                scaledW = w * size / h;
            } else {
                scaledW = size;
                scaledH = h * size / w;
            }

            bitmap = Bitmap.createScaledBitmap(bitmap, scaledW, scaledH, false);
        }

        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);

        // After scaling, the bitmap variable refers to the scaled copy, so recycle frees that copy
        // and the caller's original is left alone. The original is recycled only when no scaling
        // happened.
        if (recycle) {
            bitmap.recycle();
        }

        byte[] data = os.toByteArray();
        try {
            os.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return data;
    }


    public static void setForceDarkAllowed(View view, boolean allow) {

        // Below API 29 the call returns without doing anything. A NoSuchMethodException is
        // swallowed without printing, and all other failures are printed and ignored.
        if(Build.VERSION.SDK_INT < 29) {
            return;
        }

        try {
            Method setForceDarkAllowed = Class.forName("android.view.View").getMethod("setForceDarkAllowed", boolean.class);

            setForceDarkAllowed.invoke(view, allow);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
