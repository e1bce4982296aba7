// Stand-in for the COM layer: where a COM object is created.
package com.jniwrapper.win32.com.types;

import com.jniwrapper.util.EnumItem;

public class ClsCtx extends EnumItem {
    public static final ClsCtx INPROC_SERVER = new ClsCtx(1);
    public static final ClsCtx LOCAL_SERVER = new ClsCtx(4);

    private ClsCtx(long value) {
        super(value);
    }
}
