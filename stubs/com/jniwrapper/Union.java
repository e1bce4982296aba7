// Stand-in for the native-call layer: a C union; one member at a time holds the value.
package com.jniwrapper;

public class Union extends Structure
{
    private int activeMember = -1;

    public Union(Parameter[] members)
    {
        init(members);
    }

    public void setActiveMember(Parameter member)
    {
        activeMember = 0;
        while (getMember(activeMember) != member) {
            activeMember++;
        }
    }

    public Parameter getActiveMember()
    {
        return activeMember < 0 ? null : getMember(activeMember);
    }

    protected void copyFrom(Parameter source)
    {
        super.copyFrom(source);
        activeMember = ((Union) source).activeMember;
    }
}
