/*
 * Gives a null-tolerant linear membership test over an object array, with cost growing with its
 * length. Its class name matches java.util.Arrays, so a file using both must write one out in
 * full.
 */
package com.cyvenor.fusion.utils;

public class Arrays {

    /**
     * True when the array holds an element equal to value (null matches a null element). A null
     * array holds nothing.
     */
    public static <T> boolean contain(T[] array, T value) {
        if (array == null) {
            return false;
        }
        for (T item : array) {
            if (item == null ? value == null : item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
