/*
 * Builds and applies view backgrounds: createRoundedDrawable makes a solid-color rectangle with
 * one radius on every corner, and setViewBackground installs a drawable with the View method the
 * running API level offers.
 */
package com.cyvenor.fusion.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;

import com.cyvenor.fusion.common.DynamicResources;

public class ViewBackgroundUtils {


    public static GradientDrawable createRoundedDrawable(Activity activity,int color, float dip) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setShape(GradientDrawable.RECTANGLE);
        // setCornerRadii takes eight values, an x and y radius for each corner from top-left
        // clockwise, so all eight hold the dip value passed through DynamicResources.dip2px.
        drawable.setCornerRadii(new float[]{DynamicResources.dip2px(activity, dip),DynamicResources.dip2px(activity,dip),
                DynamicResources.dip2px(activity,dip),DynamicResources.dip2px(activity,dip),
                DynamicResources.dip2px(activity,dip),DynamicResources.dip2px(activity,dip),
                DynamicResources.dip2px(activity,dip),DynamicResources.dip2px(activity,dip)
        });
        return drawable;
    }

    /**
     * 适配不同API Level的background设置方法
     *
     * @param view     view
     * @param drawable background
     */
    public static void setViewBackground(View view, Drawable drawable) {
        // View.setBackground exists only from API 16 (JELLY_BEAN); older devices need the
        // deprecated setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            //noinspection deprecation
            view.setBackgroundDrawable(drawable);
        }
    }

}
