// Stand-in for the native-call layer: an unsigned 32-bit number.
package com.jniwrapper;

/**
 * Keeps the value in a plain Java long field.
 */
public class UInt32 extends Parameter
{
    private long value;

    public UInt32()
    {
    }

    public UInt32(long value)
    {
        this.value = value;
    }

    public long getValue()
    {
        return value;
    }

    public void setValue(long value)
    {
        this.value = value;
    }

    protected void copyFrom(Parameter source)
    {
        value = ((UInt32) source).value;
    }
}
