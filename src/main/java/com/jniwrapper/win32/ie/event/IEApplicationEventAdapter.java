/*
 * Implements IEApplicationEventListener with an empty onQuit, so a subclass overrides only the
 * events it needs.
 */
package com.jniwrapper.win32.ie.event;

public class IEApplicationEventAdapter implements IEApplicationEventListener {
    public void onQuit() {
    }
}
