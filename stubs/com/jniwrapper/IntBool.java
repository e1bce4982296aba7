// Stand-in for the native-call layer: a Windows BOOL, a 32-bit number read as true when not 0.
package com.jniwrapper;

public class IntBool extends UInt32
{
    public boolean getBooleanValue()
    {
        return getValue() != 0;
    }
}
