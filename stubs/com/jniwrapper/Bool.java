// Stand-in for the native-call layer: a boolean result.
package com.jniwrapper;

public class Bool extends Parameter
{
    private boolean value;

    public boolean getValue()
    {
        return value;
    }

    public void setValue(boolean value)
    {
        this.value = value;
    }
}
