/*
 * Receives the chain's final outcome: success, or the exception a step threw.
 */
package com.cyvenor.fusion.request.chain;

public interface ChainCallback {
    void onChainSuccess(int resultCode);
    void onChainError(int resultCode, Exception ex);
}
