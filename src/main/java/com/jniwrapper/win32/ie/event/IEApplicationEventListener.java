package com.jniwrapper.win32.ie.event;

/**
 * Told of the events of the Internet Explorer application.
 */
public interface IEApplicationEventListener {
    /**
     * EventsHandlerDelegate calls this on each listener, in the order they were added.
     */
    void onQuit();
}
