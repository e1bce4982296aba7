// Stand-in for the native-call layer: a pointer to another parameter, or a null pointer.
package com.jniwrapper;

public class Pointer extends Parameter
{
    private Parameter referencedObject;
    private boolean isNull;

    public Pointer(Parameter referencedObject)
    {
        this(referencedObject, false);
    }

    public Pointer(Parameter referencedObject, boolean isNull)
    {
        setReferencedObject(referencedObject, isNull);
    }

    public Parameter getReferencedObject()
    {
        return referencedObject;
    }

    public void setReferencedObject(Parameter referencedObject, boolean isNull)
    {
        this.referencedObject = referencedObject;
        setNull(isNull);
    }

    public boolean isNull()
    {
        return isNull || referencedObject == null;
    }

    public void setNull(boolean isNull)
    {
        this.isNull = isNull;
    }

    /**
     * Copies the value pointed at, as native code copying the memory behind the pointer would.
     */
    protected void copyFrom(Parameter source)
    {
        Pointer pointer = (Pointer) source;
        isNull = pointer.isNull;
        if (referencedObject != null && pointer.referencedObject != null) {
            referencedObject.copyFrom(pointer.referencedObject);
        }
    }

    public static class Void extends Pointer
    {
        public Void()
        {
            super(null, true);
        }
    }

    /**
     * A pointer to memory that native code writes and never reads.
     */
    public static class OutOnly extends Pointer
    {
        public OutOnly(Parameter referencedObject)
        {
            super(referencedObject);
        }
    }
}
