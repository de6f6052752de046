/*
 * Adds no fields; carries only the code and msg inherited through BaseEntity.
 */
package com.cyvenor.fusion.network.response;

public class RechargeEntity extends BaseEntity {
}
