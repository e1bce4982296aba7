package com.jniwrapper.win32.ie;

import com.jniwrapper.win32.ie.event.IEApplicationEventListener;
import com.jniwrapper.win32.shdocvw.DWebBrowserEvents2;

import java.util.LinkedList;
import java.util.List;

/**
 * Receives the browser's events and hands them on to the listeners.
 */
class EventsHandlerDelegate implements DWebBrowserEvents2 {
    /**
     * Guarded by this. It holds IEApplicationEventListener objects and allows duplicates; remove
     * takes out one occurrence.
     */
    private final List listeners = new LinkedList();

    public synchronized void addIEApplicationEventListener(IEApplicationEventListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeIEApplicationEventListener(IEApplicationEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Goes over a copy, so a listener may remove itself while it is called.
     */
    public void onQuit() {
        List copy;
        synchronized (this) {
            copy = new LinkedList(listeners);
        }
        // The copy is taken under the lock and walked without it. Listeners run in the order they
        // were added, and a change they make applies from the next event.
        for (int i = 0; i < copy.size(); ++i) {
            ((IEApplicationEventListener) copy.get(i)).onQuit();
        }
    }
}
