// Stand-in for the COM layer: the COM library; Internet Explorer is the one class registered here.
package com.jniwrapper.win32.com;

import com.jniwrapper.win32.automation.IDispatch;
import com.jniwrapper.win32.com.types.CLSID;
import com.jniwrapper.win32.com.types.ClsCtx;
import com.jniwrapper.win32.shdocvw.InternetExplorer;

public class ComFunctions {
    private static final long REGDB_E_CLASSNOTREG = 0x80040154L;

    /**
     * Starts a new Internet Explorer stand-in, as a local server, and points the target at it.
     */
    public static void coCreateInstance(CLSID classId, IUnknown outer, ClsCtx context, IUnknown target) {
        // Compares the class id by reference; COM compares GUID values.
        if (classId != InternetExplorer.CLASS_ID || context != ClsCtx.LOCAL_SERVER) {
            throw new ComException(REGDB_E_CLASSNOTREG);
        }
        ((IDispatch) target).setTarget(new InternetExplorer());
    }

    /**
     * The stand-in objects need no apartment: nothing to initialize.
     */
    public static void coInitialize() {
    }

    public static void coUninitialize() {
    }
}
