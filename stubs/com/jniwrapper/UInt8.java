// Stand-in for the native-call layer: an unsigned byte, used only as an array's element type.
package com.jniwrapper;

public class UInt8 extends Parameter
{
}
