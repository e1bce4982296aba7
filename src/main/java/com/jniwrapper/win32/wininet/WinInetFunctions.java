/*
 * Wraps functions of the wininet library behind one shared instance, looking up each native
 * function by name and invoking it with JNIWrapper parameters. A typical HTTP sequence calls open,
 * then connect with the returned root handle, then openRequest and sendRequest, and closeHandle
 * releases handles. Cache enumeration calls findFirstCacheEntry, then findNextCacheEntry
 * repeatedly on the returned handle, then closeCacheFind. Failures appear as a false return, as a
 * plain RuntimeException for a null handle, or as a LastErrorException carrying the error code
 * that invoke returned.
 */
package com.jniwrapper.win32.wininet;

import com.jniwrapper.AnsiString;
import com.jniwrapper.Bool;
import com.jniwrapper.Function;
import com.jniwrapper.IntBool;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.Str;
import com.jniwrapper.UInt32;
import com.jniwrapper.util.EnumItem;
import com.jniwrapper.win32.FunctionName;
import com.jniwrapper.win32.Handle;
import com.jniwrapper.win32.LastErrorException;
import com.jniwrapper.win32.WinFunctionCache;
import com.jniwrapper.win32.urlmon.IInternetSession;
import com.jniwrapper.win32.urlmon.UrlMonFunctions;

public class WinInetFunctions extends WinFunctionCache
{
    /**
     * Created when the class loads; static methods reach the library through getInstance().
     */
    private static WinInetFunctions instance = new WinInetFunctions();
    private static final FunctionName internetSetOptionFunction = new FunctionName("InternetSetOption");
    private static final FunctionName internetOpenFunction = new FunctionName("InternetOpen");
    private static final FunctionName internetSetCookieFunction = new FunctionName("InternetSetCookie");
    private static final FunctionName internetGetCookieFunction = new FunctionName("InternetGetCookie");
    private static final FunctionName internetConnectFunction = new FunctionName("InternetConnect");
    private static final FunctionName httpOpenRequestFunction = new FunctionName("HttpOpenRequest");
    private static final FunctionName httpQueryInfoFunction = new FunctionName("HttpQueryInfo");
    private static final FunctionName httpSendRequestFunction = new FunctionName("HttpSendRequest");
    private static final FunctionName deleteUrlCacheEntryFunction = new FunctionName("DeleteUrlCacheEntry");
    private static final FunctionName findFirstUrlCacheEntryFunction = new FunctionName("FindFirstUrlCacheEntry");
    private static final FunctionName findNextUrlCacheEntryFunction = new FunctionName("FindNextUrlCacheEntry");
    private static final FunctionName internetQueryOptionFunction = new FunctionName("InternetQueryOption");
    private static final FunctionName internetCloseHandleFunction = new FunctionName("InternetCloseHandle");

    private WinInetFunctions()
    {
        super("wininet");
    }

    public static WinInetFunctions getInstance()
    {
        return instance;
    }

    /**
     * Returns the native boolean; a null handle is sent as a null pointer instead of a handle.
     */
    public boolean setOption(Handle handle, Option option, Pointer buffer, long bufferLength)
    {
        Function function = getFunction(internetSetOptionFunction.toString());
        Bool result = new Bool();
        // The option goes out as its numeric code, and buffer and bufferLength pass through
        // unchanged, so the caller sizes and fills the buffer.
        function.invoke(result, new Parameter[]{
            handle == null ? new Pointer(null, true) : handle,
            new UInt32(option.getValue()),
            buffer,
            new UInt32(bufferLength)});
        return result.getValue();
    }

    public IInternetSession getSession2()
    {
        // Delegates to the UrlMonFunctions singleton; no wininet function is called.
        return UrlMonFunctions.getInstance().getSession();
    }

    public InternetHandle connect(
        String serverName,
        InternetHandle rootHandle,
        String userName, String password)
    {
        int service = 3;        // Http Service
        // getInstance() returns this same object, since the constructor is private and only the
        // static field creates an instance.
        Function function = getInstance().getFunction(internetConnectFunction.toString());
        InternetHandle connection = new InternetHandle();
        // Port 0 is sent as the third argument, and a null user name or password becomes a pointer
        // to an empty string rather than a null pointer; the last two arguments are flags and
        // context, both zero.
        function.invoke(connection, new Parameter[]{
            rootHandle, new Str(serverName), new UInt32(0), new Pointer(new Str(userName == null ? "" : userName)),
            new Pointer(new Str(password == null ? "" : password)), new UInt32(service), new UInt32(), new UInt32()});
        // A null handle means the call failed; the exception carries no message and no error code.
        if (connection.isNull()) {
            throw new RuntimeException();
        } else {
            return connection;
        }
    }

    public InternetHandle openRequest(InternetHandle connection)
    {
        int flags = 0x00400000; // INTERNET_FLAG_KEEP_CONNECTION
        InternetHandle requestHandle = new InternetHandle();
        Function function = getInstance().getFunction(httpOpenRequestFunction.toString());
        // Requests "/" with GET; the three Pointer.Void arguments leave version, referrer and
        // accept types null, and the context is zero.
        function.invoke(requestHandle,
            new Parameter[]{connection, new Str("GET"), new Str("/"), new Pointer.Void(), new Pointer.Void(), new Pointer.Void(),
            new UInt32(flags), new UInt32()});
        if (requestHandle.isNull()) {
            throw new RuntimeException();
        } else {
            return requestHandle;
        }
    }

    public boolean sendRequest(InternetHandle requestHandle)
    {
        Bool result = new Bool();
        Function function = getInstance().getFunction(httpSendRequestFunction.toString());
        // Sends no extra headers and no body: both pointer arguments are void and both lengths are
        // zero.
        function.invoke(result, new Parameter[]{
            requestHandle,
            new Pointer.Void(),
            new UInt32(),
            new Pointer.Void(),
            new UInt32()});
        return result.getValue();
    }

    public InternetHandle open(long accessType)
    {
        // Uses no proxy name, no bypass list and zero flags.
        return open(accessType, null, null, 0);
    }

    public InternetHandle open(long accessType, String proxyName, String proxyBypass, long flags)
    {
        InternetHandle handle = new InternetHandle();
        Function function = getFunction(internetOpenFunction.toString());
        // The agent string "jexplorer" is always sent as ANSI, while proxy strings go through Str;
        // null proxy arguments become null pointers.
        function.invoke(handle, new Parameter[]{
            new AnsiString("jexplorer"),
            new UInt32(accessType),
            proxyName == null ? new Pointer(null, true) : new Pointer(new Str(proxyName)),
            proxyBypass == null ? new Pointer(null, true) : new Pointer(new Str(proxyBypass)),
            new UInt32(flags)});
        if (handle.isNull()) {
            throw new RuntimeException("Can't open");
        }
        return handle;
    }

    /**
     * Creates a cookie associated with the specified URL.
     * <p/>
     * Windows function definition:
     * <PRE>
     * BOOL InternetSetCookie(
     * LPCTSTR lpszUrl,
     * LPCTSTR lpszCookieName,
     * LPCTSTR lpszCookieData
     * );
     * </PRE>
     *
     * @param url        - the name of the URL for which the cookie is to be set.
     * @param cookieName - pointer to a string that contains the name of the cookie to be set.
     * @param cookieData - pointer to a string that contains the data for the cookie to set.
     * @throws IllegalArgumentException if <code>url</code> or <code>cookieData</code> are <code>null</code>.
     * @throws LastErrorException       if the specified cookie cannot be set (the Windows
     *                                  function returned FALSE).
     */
    public static void setCookie(String url, String cookieName, String cookieData)
    {
        if (url == null) {
            throw new IllegalArgumentException("url argument cannot be null.");
        }
        if (cookieData == null) {
            throw new IllegalArgumentException("value argument cannot be null");
        }

        IntBool result = new IntBool();

        Function setCookie = getInstance().getFunction(internetSetCookieFunction.toString());
        // A null cookie name is sent as a null pointer; the code returned by invoke is used only
        // when the result is false.
        long errorCode = setCookie.invoke(result,
            new Parameter[]{
            new Str(url),
            cookieName == null ? new Pointer(null, true) : new Str(cookieName),
            new Str(cookieData)
        }
        );

        if (!result.getBooleanValue()) {
            throw new LastErrorException(errorCode);
        }
    }

    public static String getCookie(String url)
    {
        if (url == null) {
            throw new IllegalArgumentException("url argument cannot be null.");
        }

        // Starts at zero and receives the required size from the first call.
        IntBool result = new IntBool();
        UInt32 dataLength = new UInt32();

        Function getCookie = getInstance().getFunction(internetGetCookieFunction.toString());

        // The first call passes a null data buffer only so that the native side reports the needed
        // length in dataLength.
        long errorCode = getCookie.invoke(result,
            new Parameter[]{
            new Str(url),
            new Pointer(null, true),
            new Pointer(null, true),
            new Pointer(dataLength)
        }
        );

        // A false result is expected from this sizing call; only codes other than the two checked
        // below abort.
        if (!result.getBooleanValue()) {
            if (errorCode == 259L) { // ERROR_NO_MORE_ITEMS
                // The cookie has not yet been set.
                return null;
            } else if (errorCode != 122L) { // ERROR_INSUFFICIENT_BUFFER
                throw new LastErrorException(errorCode);
            }
        }
        // Sized from the length the first call reported; if it reported 40, the buffer is created
        // with 40 and the second call fills it.
        Str cookieData = new Str((int) dataLength.getValue());
        errorCode = getCookie.invoke(result,
            new Parameter[]{
            new Str(url),
            new Pointer(null, true),
            new Pointer(cookieData),
            new Pointer(dataLength)
        }
        );

        // Unlike the first call, any failure here throws, including a buffer that is still too
        // small.
        if (!result.getBooleanValue()) {
            throw new LastErrorException(errorCode);
        }

        return cookieData.getValue();
    }

    public static boolean deleteCacheEntry(String urlName)
    {
        Function function = getInstance().getFunction(deleteUrlCacheEntryFunction.toString());
        Bool result = new Bool();
        // Returns the native boolean directly; no error code is taken from this call.
        function.invoke(result, new Parameter[]{new Pointer(new Str(urlName))});
        return result.getValue();
    }

    public static Handle findFirstCacheEntry(String cachePattern, CacheEntryInfo entryInfo, UInt32 cacheEntryInfoBufferSize)
    {
        Handle hCacheFind = new Handle();
        Function function = getInstance().getFunction(findFirstUrlCacheEntryFunction.toString());
        // A null pattern becomes a null pointer; entryInfo is passed as out-only so that it is
        // filled from native memory after the call, and the size is passed by pointer so that the
        // native side can update it.
        long errorCode = function.invoke(hCacheFind, new Parameter[]{
            cachePattern == null ? new Pointer(null, true) : new Pointer(new Str(cachePattern)),
            new Pointer.OutOnly(entryInfo),
            new Pointer(cacheEntryInfoBufferSize)
        });
        // Failure shows as a null handle, and the error code from invoke goes into the exception.
        if (hCacheFind.isNull()) {
            throw new LastErrorException(errorCode);
        }
        return hCacheFind;
    }

    public static boolean findNextCacheEntry(Handle hCacheFind, CacheEntryInfo entryInfo, UInt32 cacheEntryInfoBufferSize)
    {
        Bool result = new Bool();
        Function function = getInstance().getFunction(findNextUrlCacheEntryFunction.toString());
        long errorCode = function.invoke(result,
            new Parameter[]{
            hCacheFind,
            new Pointer.OutOnly(entryInfo),
            new Pointer(cacheEntryInfoBufferSize)
        });

        // A false result throws, so this method only ever returns true, and the end of enumeration
        // arrives as a LastErrorException rather than as a false return.
        if (!result.getValue()) {
            throw new LastErrorException(errorCode);
        }
        return result.getValue();
    }

    public static boolean closeCacheFind(Handle hCacheFind)
    {
        Bool result = new Bool();
        // The name is given as a plain string, unlike the other lookups, which go through a
        // FunctionName constant.
        Function function = getInstance().getFunction("FindCloseUrlCache");
        function.invoke(result, new Parameter[]{hCacheFind});
        return result.getValue();
    }

    public boolean queryOption(
        InternetHandle connection,
        Option option,
        Pointer buffer,
        long bufferLength)
    {
        Function function = getFunction(internetQueryOptionFunction.toString());
        Bool result = new Bool();
        // The length is passed by pointer through a local UInt32, so any length written back stays
        // here and the caller gets only the boolean.
        UInt32 parameterLength = new UInt32(bufferLength);
        function.invoke(result, new Parameter[]{
            connection == null ? new Pointer(null, true) : connection,
            new UInt32(option.getValue()),
            buffer,
            new Pointer(parameterLength)});
        return result.getValue();
    }

    public boolean closeHandle(InternetHandle connection)
    {
        Function function = instance.getFunction(internetCloseHandleFunction.getName());
        Bool result = new Bool();
        // The handle is the only argument; the native boolean is returned without an error code.
        function.invoke(result,
            connection);
        return result.getValue();
    }

    /**
     * Each value is an option code sent as a 32-bit value.
     */
    public static class Option extends EnumItem
    {
        public static Option username = new Option(28);
        public static Option password = new Option(29);
        public static Option refresh = new Option(37);
        public static Option proxy = new Option(38);
        public static Option endBrowserSession = new Option(42);
        public static Option proxyUsername = new Option(43);
        public static Option proxyPassword = new Option(44);
        public static Option perConnectionOption = new Option(75);

        /**
         * The constructor is public, so option codes not listed above can also be sent.
         */
        public Option(long value)
        {
            super(value);
        }
    }

    /**
     * Values for the accessType argument of open; open takes a long, so callers pass the item's
     * numeric value.
     */
    public static class AccessType extends EnumItem
    {

        public static AccessType preconfig = new AccessType(0);
        public static AccessType direct = new AccessType(1);
        public static AccessType proxy = new AccessType(3);
        public static AccessType preconfigNoAutoProxy = new AccessType(4);

        public AccessType(int value)
        {
            super(value);
        }
    }
}
