// Stand-in for the native-call layer: a string of one-byte characters.
package com.jniwrapper;

public class AnsiString extends Str
{
    public AnsiString(String value)
    {
        super(value);
    }
}
