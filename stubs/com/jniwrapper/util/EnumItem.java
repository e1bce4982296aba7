// Stand-in for the native-call layer: a named constant with a numeric value.
package com.jniwrapper.util;

public class EnumItem
{
    private final long value;

    protected EnumItem(long value)
    {
        this.value = value;
    }

    public long getValue()
    {
        return value;
    }
}
