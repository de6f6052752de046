/*
 * Adds nothing to Entity, so code, msg and result() apply unchanged.
 */
package com.cyvenor.fusion.network.response;

public class BaseEntity extends Entity {

}
