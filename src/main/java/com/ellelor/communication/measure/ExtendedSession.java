/*
 * Adds no members of its own to Controllable.
 */
package com.ellelor.communication.measure;

public interface ExtendedSession extends Controllable {
}
