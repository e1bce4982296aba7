// Stand-in for the native-call layer: a C structure, its members in declaration order.
package com.jniwrapper;

public class Structure extends Parameter
{
    private Parameter[] members = new Parameter[0];

    protected void init(Parameter[] members)
    {
        this.members = members;
    }

    /**
     * Copies the values of each member of the source, which has the same layout.
     */
    protected void initFrom(Structure source)
    {
        for (int i = 0; i < members.length; i++) {
            members[i].copyFrom(source.members[i]);
        }
    }

    protected void copyFrom(Parameter source)
    {
        initFrom((Structure) source);
    }

    public Parameter getMember(int index)
    {
        return members[index];
    }
}
