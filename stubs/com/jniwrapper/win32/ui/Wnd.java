// Stand-in for the window layer: a window handle; the only windows here are the Internet Explorer stand-in's.
package com.jniwrapper.win32.ui;

import com.jniwrapper.win32.shdocvw.InternetExplorer;

public class Wnd {
    private final long handle;

    public Wnd() {
        this(0);
    }

    public Wnd(long handle) {
        this.handle = handle;
    }

    public boolean isNull() {
        return handle == 0;
    }

    /**
     * The id of the process that owns the window, 0 for none.
     */
    public int getProcessId() {
        return InternetExplorer.getProcessId(handle);
    }
}
