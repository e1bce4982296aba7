// Stand-in for the native-call layer: a Windows handle, 0 when null.
package com.jniwrapper.win32;

import com.jniwrapper.UInt32;

public class Handle extends UInt32
{
    public Handle()
    {
    }

    public Handle(long value)
    {
        super(value);
    }

    public boolean isNull()
    {
        return getValue() == 0;
    }
}
