// Stand-in for a native library: its functions, written in Java, called by name.
package com.jniwrapper;

public abstract class Library
{
    /**
     * Runs the named function, writes its return value into result and returns the last-error
     * code that it leaves, 0 when none. A function that the library does not have throws.
     */
    protected abstract long call(String functionName, Parameter result, Parameter[] args);
}
