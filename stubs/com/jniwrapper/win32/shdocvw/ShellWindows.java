// Stand-in for the shell's window list: the Internet Explorer stand-ins running when it is created.
package com.jniwrapper.win32.shdocvw;

import com.jniwrapper.UInt32;
import com.jniwrapper.win32.automation.IDispatch;
import com.jniwrapper.win32.automation.types.Variant;
import com.jniwrapper.win32.com.types.ClsCtx;

import java.util.List;

public class ShellWindows implements IShellWindows {
    private final List windows = InternetExplorer.getRunning();

    private ShellWindows() {
    }

    public static IShellWindows create(ClsCtx context) {
        return new ShellWindows();
    }

    public UInt32 getCount() {
        return new UInt32(windows.size());
    }

    /**
     * A null pointer past the end.
     */
    public IDispatch item(Variant index) {
        return new IDispatch(index.getValue() < windows.size() ? windows.get(index.getValue()) : null);
    }
}
