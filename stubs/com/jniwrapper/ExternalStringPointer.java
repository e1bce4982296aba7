// Stand-in for the native-call layer: a pointer to a string that native code allocated and wrote.
package com.jniwrapper;

public class ExternalStringPointer extends Pointer
{
    /**
     * The character width matters to native memory only.
     */
    public ExternalStringPointer(boolean unicode)
    {
        super(new Str());
    }

    public String readString()
    {
        return ((Str) getReferencedObject()).getValue();
    }
}
