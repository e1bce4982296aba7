// Stand-in for the native-call layer: a string handed to native code by pointer.
package com.jniwrapper;

public class Str extends Parameter
{
    private String value = "";

    public Str()
    {
    }

    public Str(String value)
    {
        setValue(value);
    }

    /**
     * The capacity sizes native memory only; the Java value has none.
     */
    public Str(int capacity)
    {
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    protected void copyFrom(Parameter source)
    {
        value = ((Str) source).value;
    }

    public String toString()
    {
        return value;
    }
}
