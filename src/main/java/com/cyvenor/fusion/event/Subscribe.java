/*
 * A method-only marker, retained at run time, that carries event ids.
 */
package com.cyvenor.fusion.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds a method of a BaseReceiver subclass to the event ids in value. Kept at run time, because
 * BaseReceiver.register finds it by reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {

    /**
     * An array, so one method can subscribe to several event ids.
     */
    int[] value();
}
