/*
 * Names the three SDK generations, which decide where the listener finds its supplier argument.
 */
package com.cyvenor.fusion.common.oaid;

public enum MsaVersion {
    V13_V21, // 1.3.+ - 2.1.+
    V22_V25, // 2.2.+ - 2.5.+
    V26_ // 2.6.0+
}
