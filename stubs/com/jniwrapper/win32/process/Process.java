// Stand-in for the process layer; the only processes here are the Internet Explorer stand-in's.
package com.jniwrapper.win32.process;

import com.jniwrapper.win32.shdocvw.InternetExplorer;

public class Process {
    /** Windows version 6.1, which such a process reports. */
    private static final long VERSION = 0x00060001L;

    /**
     * Positive while a process with that id runs, else 0; id 0 stands for the calling process.
     */
    public static long getVersion(int processId) {
        return processId == 0 || InternetExplorer.isRunning(processId) ? VERSION : 0L;
    }
}
