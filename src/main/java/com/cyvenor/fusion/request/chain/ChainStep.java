/*
 * true lets the chain go on, false pauses it, and an exception ends it.
 */
package com.cyvenor.fusion.request.chain;

public interface ChainStep {
    boolean execute(ChainContext context) throws Exception;
}
