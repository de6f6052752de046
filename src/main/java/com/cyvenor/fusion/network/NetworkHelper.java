/*
 * Hands outside callers a fresh group id from the inherited createGroup.
 */
package com.cyvenor.fusion.network;

/**
 * Request ids for callers outside FusionApi: each one is a fresh cancel group of
 * NetworkRequestHelper, so shutdown reaches it too.
 */
public class NetworkHelper extends NetworkRequestHelper {

    public static int generateRequestId() {
        return createGroup();
    }
}
