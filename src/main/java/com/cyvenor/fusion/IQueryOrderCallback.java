/*
 * Declares no methods and only names an order-query callback type, annotated KeepIt.
 */
package com.cyvenor.fusion;

import com.cyvenor.fusion.common.annotation.KeepIt;

@KeepIt
public interface IQueryOrderCallback {
}
