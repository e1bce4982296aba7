// Stand-in for the native-call layer: an array of structures.
package com.jniwrapper;

public class ComplexArray extends Parameter
{
    private final Parameter[] elements;

    /**
     * Makes count new elements of the prototype's type.
     */
    public ComplexArray(Parameter prototype, int count)
    {
        elements = new Parameter[count];
        try {
            for (int i = 0; i < count; i++) {
                elements[i] = (Parameter) prototype.getClass().newInstance();
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public ComplexArray(Parameter[] elements)
    {
        this.elements = elements;
    }

    public Parameter getElement(int index)
    {
        return elements[index];
    }
}
