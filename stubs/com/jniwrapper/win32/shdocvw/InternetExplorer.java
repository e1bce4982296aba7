// Stand-in for Internet Explorer, a host program not rebuilt here: each running instance stands for
// one iexplore process with its own process id and window. It renders nothing, so a navigation
// only keeps the URL and the browser is never busy.
package com.jniwrapper.win32.shdocvw;

import com.jniwrapper.win32.com.types.CLSID;

import java.util.ArrayList;
import java.util.List;

public class InternetExplorer {
    public static final CLSID CLASS_ID = new CLSID("{0002DF01-0000-0000-C000-000000000046}");
    /** Each process has one window, whose handle follows from the process id. */
    private static final long FIRST_WINDOW = 0x10000L;
    private static final List running = new ArrayList();
    private static int lastProcessId;

    private final int processId;
    private final List sinks = new ArrayList();
    private String locationURL;

    public InternetExplorer() {
        synchronized (running) {
            processId = ++lastProcessId;
            running.add(this);
        }
    }

    /**
     * The running instances, in the order they started.
     */
    static List getRunning() {
        synchronized (running) {
            return new ArrayList(running);
        }
    }

    public static boolean isRunning(int processId) {
        List instances = getRunning();
        for (int i = 0; i < instances.size(); i++) {
            if (((InternetExplorer) instances.get(i)).processId == processId) {
                return true;
            }
        }
        return false;
    }

    /**
     * The process that owns the window, 0 for none.
     */
    public static int getProcessId(long window) {
        int processId = (int) (window - FIRST_WINDOW);
        return window > FIRST_WINDOW && isRunning(processId) ? processId : 0;
    }

    public long getWindow() {
        return FIRST_WINDOW + processId;
    }

    public boolean isBusy() {
        return false;
    }

    public synchronized void navigate(String url) {
        locationURL = url;
    }

    public void stop() {
    }

    /**
     * Ends the process, then tells each advised sink.
     */
    public void quit() {
        // The process is gone before the sinks hear of it; Internet Explorer fires OnQuit before
        // it quits.
        synchronized (running) {
            running.remove(this);
        }
        List advised;
        synchronized (this) {
            advised = new ArrayList(sinks);
        }
        for (int i = 0; i < advised.size(); i++) {
            ((DWebBrowserEvents2) advised.get(i)).onQuit();
        }
    }

    public synchronized void advise(DWebBrowserEvents2 sink) {
        sinks.add(sink);
    }
}
