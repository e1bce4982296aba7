// Stand-in for the native-call layer: a string of two-byte characters.
package com.jniwrapper;

public class WideString extends Str
{
}
