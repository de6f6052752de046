/*
 * Declares nothing of its own; its whole state is Entity's code and msg.
 */
package com.cyvenor.fusion.network.response;

public class StatusEntity extends Entity {
}
