/*
 * Reports support unconditionally: isSupported always returns true.
 */
package com.cyvenor.fusion.common;

public class SupportChecker {

    static boolean isSupported() {
        return true;
    }
}
