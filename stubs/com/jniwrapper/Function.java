// Stand-in for the native-call layer: one function of one library.
package com.jniwrapper;

public class Function
{
    private final Library library;
    private final String name;

    public Function(Library library, String name)
    {
        this.library = library;
        this.name = name;
    }

    /**
     * Returns the last-error code that the function left, 0 when none.
     */
    public long invoke(Parameter result, Parameter[] args)
    {
        return library.call(name, result, args);
    }

    public long invoke(Parameter result, Parameter arg)
    {
        return invoke(result, new Parameter[]{arg});
    }
}
