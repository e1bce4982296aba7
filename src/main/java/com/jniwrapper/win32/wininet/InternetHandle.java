/*
 * Represents a native handle returned by the session, connection and request calls in
 * WinInetFunctions, which call isNull on it to detect failure.
 */
package com.jniwrapper.win32.wininet;

import com.jniwrapper.win32.FunctionName;
import com.jniwrapper.win32.Handle;

public class InternetHandle extends Handle
{

    private static FunctionName openUrlFunction = new FunctionName("InternetOpenUrl");
    private static FunctionName closeHandleFunction = new FunctionName("InternetCloseHandle");
    private static int minimumValue = 0x80000000;
    private static final FunctionName readFileFunction = new FunctionName("InternetReadFile");

    public InternetHandle()
    {
    }

    public InternetHandle(long value)
    {
        super(value);
    }
}
