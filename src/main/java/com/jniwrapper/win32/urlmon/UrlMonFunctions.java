package com.jniwrapper.win32.urlmon;

import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.UInt32;
import com.jniwrapper.win32.FunctionName;
import com.jniwrapper.win32.WinFunctionCache;
import com.jniwrapper.win32.com.ComException;

/**
 * Single shared instance over the "urlmon" library. Its functions return an HRESULT; one that is
 * not S_OK, nor S_FALSE where that is an answer, throws ComException.
 */
public class UrlMonFunctions extends WinFunctionCache
{
    /**
     * Made when the class loads, so getInstance never returns null and every caller shares this
     * one.
     */
    private static UrlMonFunctions instance = new UrlMonFunctions();
    private static final FunctionName coInternetIsFeatureEnabledFunction = new FunctionName("CoInternetIsFeatureEnabled");
    private static final FunctionName coInternetSetFeatureEnabledFunction = new FunctionName("CoInternetSetFeatureEnabled");
    private static final FunctionName coInternetGetSessionFunction = new FunctionName("CoInternetGetSession");
    private static final long S_OK = 0;
    private static final long S_FALSE = 1;

    private UrlMonFunctions()
    {
        super("urlmon");
    }

    public static UrlMonFunctions getInstance()
    {
        return instance;
    }

    /**
     * S_OK means enabled and S_FALSE disabled in the scope that the flags name.
     */
    public static boolean isInternetFeatureEnabled(int feature, int flags)
    {
        // invoke throws on anything but S_OK or S_FALSE, so false here means S_FALSE only.
        long result = getInstance().invoke(coInternetIsFeatureEnabledFunction, new Parameter[]{
            new UInt32(feature), new UInt32(flags)});
        return result == S_OK;
    }

    public static void setInternetFeatureEnabled(int feature, int flags, boolean enable)
    {
        // The result is dropped once invoke has checked it; S_FALSE passes as success too.
        getInstance().invoke(coInternetSetFeatureEnabledFunction, new Parameter[]{
            new UInt32(feature), new UInt32(flags), new UInt32(enable ? 1 : 0)});
    }

    public IInternetSession getSession()
    {
        IInternetSession session = new IInternetSession();
        // The two UInt32 go in as 0 and session is filled through the pointer. The HRESULT is
        // checked but not returned.
        invoke(coInternetGetSessionFunction, new Parameter[]{new UInt32(), new Pointer(session), new UInt32()});
        return session;
    }

    /**
     * These functions have no ANSI and wide forms, so they are looked up by the plain name.
     */
    private long invoke(FunctionName functionName, Parameter[] args)
    {
        UInt32 result = new UInt32();
        getFunction(functionName.getName()).invoke(result, args);
        // Both success codes come back to the caller. Any other value throws ComException carrying
        // it.
        if (result.getValue() != S_OK && result.getValue() != S_FALSE) {
            throw new ComException(result.getValue());
        }
        return result.getValue();
    }
}
