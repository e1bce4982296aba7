/*
 * Holds one option-value pair whose value is a number, a string or a file time sharing one native
 * slot. Each setter makes its member the active union member before storing, so the last setter
 * called decides what is marshalled. Clone builds a new instance and copies the current contents
 * into it through initFrom.
 */
package com.jniwrapper.win32.wininet;

import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.Str;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt32;
import com.jniwrapper.Union;
import com.jniwrapper.win32.io.FileTime;

/**
 * Native layout is a 32-bit option followed by a union of a 32-bit number, a string pointer or a
 * file time; the setters choose which union member is active.
 */
public class CacheEntryValue extends Structure
{
    private UInt32 option = new UInt32();
    private UInt32 number = new UInt32();
    private Str text = new Str();
    private Pointer textPointer = new Pointer(text);
    private FileTime fileTime = new FileTime();

    private Union value = new Union(
    new Parameter[]{
        number,
        textPointer,
        fileTime
    }
    );

    public CacheEntryValue()
    {
        init(new Parameter[]{
            option,
            value
        }
        );
    }

    public CacheEntryValue(Structure structure)
    {
        this();
        initFrom(structure);
    }

    public void setOption(long value)
    {
        option.setValue(value);
    }

    public long getNumber()
    {
        // Selecting number first makes the union read its slot as the 32-bit number.
        value.setActiveMember(number);
        return number.getValue();
    }

    public void setNumber(long value)
    {
        this.value.setActiveMember(number);
        number.setValue(value);
    }

    public String getText()
    {
        // Reads the string behind textPointer without changing the active union member.
        return text.toString();
    }

    public void setText(String text)
    {
        value.setActiveMember(textPointer);
        // A null argument still switches the union to the string pointer but keeps the previous
        // text.
        if (text != null) {
            this.text.setValue(text);
        }
    }

    public Object clone()
    {
        return new CacheEntryValue(this);
    }
}
