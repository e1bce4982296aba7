/*
 * Builds a native record made of a size, an optional wide string, a count, flags and a pointer to
 * an array of CacheEntryValue items. The setters change the values behind the pointer fields that
 * were registered in the constructor, or point those fields at new targets, so the layout set up
 * by init stays in use.
 */
package com.jniwrapper.win32.wininet;

import com.jniwrapper.ComplexArray;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt32;
import com.jniwrapper.WideString;

/**
 * Native layout: size, wide-string pointer, count, flags, then a pointer to an array of
 * CacheEntryValue.
 */
public class CacheGroupEntries extends Structure
{
    private UInt32 size = new UInt32();
    private WideString text = new WideString();
    private Pointer textPointer = new Pointer(text);
    private UInt32 count = new UInt32();
    private UInt32 flags = new UInt32();


    /**
     * Starts as an empty array of CacheEntryValue items; setEntries replaces it.
     */
    private ComplexArray entries = new ComplexArray(new CacheEntryValue(), 0);
    private Pointer entriesPointer = new Pointer(entries);

    public CacheGroupEntries()
    {
        init(new Parameter[]{
            size,
            textPointer,
            count,
            flags,
            entriesPointer
        }
        );
    }

    public long getSize()
    {
        return size.getValue();
    }

    public void setSize(long value)
    {
        size.setValue(value);
    }

    public void setText(String text)
    {
        if (text != null) {
            this.text.setValue(text);
        }
        // With a null argument the pointer becomes null and the earlier string stays in place;
        // otherwise the pointer refers to the updated string.
        textPointer.setNull(text == null);
    }

    public void setCount(long value)
    {
        count.setValue(value);
    }

    public void setFlags(long value)
    {
        flags.setValue(value);
    }

    /**
     * The count field is not changed here; setCount sets it separately.
     */
    public void setEntries(CacheEntryValue[] items)
    {
        entries = new ComplexArray(items);
        // The pointer registered in the layout is pointed at the new array, because reassigning
        // entries alone would leave that pointer on the old one.
        entriesPointer.setReferencedObject(entries, false);
    }
}
