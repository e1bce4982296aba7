/*
 * Maps a native cache-entry record so that the cache enumeration calls in WinInetFunctions can
 * fill it, after which callers read the local file path, source URL and entry type. The native
 * field order is fixed by init in the constructor, not by the order of the declarations. In that
 * layout the local file name pointer sits third, right after the source URL pointer, and a byte
 * array of caller-chosen length ends the record.
 */
package com.jniwrapper.win32.wininet;

import com.jniwrapper.ExternalStringPointer;
import com.jniwrapper.Parameter;
import com.jniwrapper.PlatformContext;
import com.jniwrapper.Pointer;
import com.jniwrapper.PrimitiveArray;
import com.jniwrapper.Str;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt32;
import com.jniwrapper.UInt8;
import com.jniwrapper.Union;
import com.jniwrapper.win32.io.FileTime;

public class CacheEntryInfo extends Structure
{
    private UInt32 size = new UInt32();
    private Str sourceUrl = new Str();
    private UInt32 cacheEntryType = new UInt32();
    private UInt32 useCount = new UInt32();
    private UInt32 hitRate = new UInt32();
    private UInt32 sizeLow = new UInt32();
    private UInt32 sizeHigh = new UInt32();
    private FileTime lastModifiedTime = new FileTime();
    private FileTime expireTime = new FileTime();
    private FileTime lastAccessTime = new FileTime();
    private FileTime lastSyncTime = new FileTime();

    private Str headerInfo = new Str();
    private UInt32 headerInfoSize = new UInt32();
    private Str fileExtension = new Str();
    private UInt32 exemptDelta = new UInt32();
    private UInt32 exemptDeltaAlt = new UInt32();
    /**
     * Both members are 32-bit, so this union takes a single four-byte slot in the layout.
     */
    private Union exemptDeltaUnion = new Union(
    new Parameter[]{
        exemptDelta, exemptDeltaAlt
    }
    );
    /**
     * Assigned in the constructor with a character width taken from PlatformContext.isUnicode(),
     * so readString decodes the string at whatever address the native call stores here.
     */
    private ExternalStringPointer localFileName = null;

    public CacheEntryInfo()
    {
        this(0);
    }

    public CacheEntryInfo(int pathLength)
    {
        // Extra storage of pathLength bytes placed after the fixed fields; the no-argument
        // constructor passes 0, which gives an empty array.
        PrimitiveArray buffer = new PrimitiveArray(UInt8.class, pathLength);
        localFileName = new ExternalStringPointer(PlatformContext.isUnicode());

        init(new Parameter[]{
            size,
            new Pointer(sourceUrl),
            localFileName,
            cacheEntryType,
            useCount,
            hitRate,
            sizeLow,
            sizeHigh,
            lastModifiedTime,
            expireTime,
            lastAccessTime,
            lastSyncTime,

            new Pointer(headerInfo),
            headerInfoSize,
            new Pointer(fileExtension),
            exemptDeltaUnion,
            buffer
        }
        );
    }

    /**
     * The only field with a setter, so it is the one value written before the structure goes to
     * native code; the getters read fields after a call has filled them.
     */
    public void setSize(long value)
    {
        size.setValue(value);
    }

    public String getLocalFileName()
    {
        return localFileName.readString();
    }

    public String getSourceUrl()
    {
        return sourceUrl.toString();
    }

    public long getCacheEntryType()
    {
        return cacheEntryType.getValue();
    }

}
