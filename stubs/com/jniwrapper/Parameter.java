// Stand-in for the native-call layer: a value handed to or from a native function, kept in Java fields.
package com.jniwrapper;

public abstract class Parameter
{
    /**
     * Takes over the value of a parameter of the same kind; kinds that are never copied keep this.
     */
    protected void copyFrom(Parameter source)
    {
        throw new UnsupportedOperationException(getClass().getName());
    }
}
