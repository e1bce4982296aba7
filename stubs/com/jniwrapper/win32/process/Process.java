// Stand-in for the process layer; the only processes here are the Internet Explorer stand-in's.
package com.jniwrapper.win32.process;

import com.jniwrapper.win32.shdocvw.InternetExplorer;

public class Process {
    /** Windows version 6.1, which such a process reports. */
    private static final long VERSION = 0x00060001L;

    /**
     * Positive while a process with that id runs, else 0.
     */
    public static long getVersion(int processId) {
        return InternetExplorer.isRunning(processId) ? VERSION : 0L;
    }
}
