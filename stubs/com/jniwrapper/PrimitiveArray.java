// Stand-in for the native-call layer: an array of numbers of one type, native memory that nothing here reads.
package com.jniwrapper;

public class PrimitiveArray extends Parameter
{
    public PrimitiveArray(Class elementType, int length)
    {
    }
}
