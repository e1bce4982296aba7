// Stand-in for the native-call layer: the functions of one Windows library, looked up by name once.
package com.jniwrapper.win32;

import com.jniwrapper.Function;
import com.jniwrapper.Library;
import com.jniwrapper.win32.urlmon.UrlMonLibrary;
import com.jniwrapper.win32.wininet.WinInetLibrary;

import java.util.HashMap;
import java.util.Map;

public class WinFunctionCache
{
    private final Library library;
    private final Map functions = new HashMap();

    /**
     * Loads the stand-in of the named library; there is none but for wininet and urlmon.
     */
    protected WinFunctionCache(String libraryName)
    {
        if ("wininet".equals(libraryName)) {
            library = new WinInetLibrary();
        } else if ("urlmon".equals(libraryName)) {
            library = new UrlMonLibrary();
        } else {
            throw new UnsatisfiedLinkError(libraryName);
        }
    }

    public synchronized Function getFunction(String name)
    {
        Function function = (Function) functions.get(name);
        if (function == null) {
            function = new Function(library, name);
            functions.put(name, function);
        }
        return function;
    }
}
