// Stand-in for the native-call layer: a Windows FILETIME, two 32-bit halves.
package com.jniwrapper.win32.io;

import com.jniwrapper.Parameter;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt32;

public class FileTime extends Structure
{
    private UInt32 lowDateTime = new UInt32();
    private UInt32 highDateTime = new UInt32();

    public FileTime()
    {
        init(new Parameter[]{lowDateTime, highDateTime});
    }
}
