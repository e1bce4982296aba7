// Stand-in for the native-call layer: the platform's settings; this one uses the wide-character functions.
package com.jniwrapper;

public class PlatformContext
{
    public static boolean isUnicode()
    {
        return true;
    }
}
