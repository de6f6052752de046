/*
 * A single method taking a varargs array, so a lambda can serve as a handler.
 */
package com.cyvenor.fusion.event;

/**
 * Runs the subscriber bound to one event id. Returns true when the event was handled.
 */
public interface EventHandler {

    boolean invoke(Object... param);
}
