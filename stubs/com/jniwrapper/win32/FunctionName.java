// Stand-in for the native-call layer: the name of a Windows function that has an ANSI and a wide form.
package com.jniwrapper.win32;

import com.jniwrapper.PlatformContext;

public class FunctionName
{
    private final String name;

    public FunctionName(String name)
    {
        this.name = name;
    }

    /**
     * The plain name, for a function without A and W forms.
     */
    public String getName()
    {
        return name;
    }

    public String toString()
    {
        return name + (PlatformContext.isUnicode() ? "W" : "A");
    }
}
