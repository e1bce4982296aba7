/*
 * Names 32-bit cache entry attribute flags as EnumItem constants. Each value is a distinct single
 * bit, so several can be combined with OR and tested against the number returned by
 * CacheEntryInfo.getCacheEntryType().
 */
package com.jniwrapper.win32.wininet;

import com.jniwrapper.util.EnumItem;

public class CacheEntryType extends EnumItem
{
    public static CacheEntryType attributeNormal = new CacheEntryType(0x00000001);
    public static CacheEntryType attributeSticky = new CacheEntryType(0x00000004);
    public static CacheEntryType attributeModified = new CacheEntryType(0x00000008);
    public static CacheEntryType attributeTrackOffline = new CacheEntryType(0x00000010);
    public static CacheEntryType attributeTrackOnline = new CacheEntryType(0x00000020);
    public static CacheEntryType attributeSparse = new CacheEntryType(0x00010000);
    public static CacheEntryType attributeUrlHistory = new CacheEntryType(0x00200000);
    public static CacheEntryType attributeCookie = new CacheEntryType(0x00100000);

    protected CacheEntryType(long value)
    {
        super(value);
    }
}
