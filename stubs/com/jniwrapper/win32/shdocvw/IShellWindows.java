// Stand-in for the COM interface of the shell's window list.
package com.jniwrapper.win32.shdocvw;

import com.jniwrapper.UInt32;
import com.jniwrapper.win32.automation.IDispatch;
import com.jniwrapper.win32.automation.types.Variant;

public interface IShellWindows {
    UInt32 getCount();

    IDispatch item(Variant index);
}
