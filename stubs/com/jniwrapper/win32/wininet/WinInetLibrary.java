// Stand-in for wininet.dll: the functions that WinInetFunctions calls, with Windows' semantics and
// error codes. Handles, options, cookies and the URL cache live in this process; the cache's files
// in a temporary folder. HTTP requests are made with java.net.HttpURLConnection.
package com.jniwrapper.win32.wininet;

import com.jniwrapper.Bool;
import com.jniwrapper.ComplexArray;
import com.jniwrapper.Library;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.Str;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt32;
import com.jniwrapper.Union;
import com.jniwrapper.win32.Handle;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Instant;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class WinInetLibrary extends Library
{
    private static final long ERROR_FILE_NOT_FOUND = 2;
    private static final long ERROR_INVALID_HANDLE = 6;
    private static final long ERROR_INSUFFICIENT_BUFFER = 122;
    private static final long ERROR_NO_MORE_ITEMS = 259;
    private static final long ERROR_INTERNET_UNRECOGNIZED_SCHEME = 12006;
    private static final long ERROR_INTERNET_NAME_NOT_RESOLVED = 12007;
    private static final long ERROR_INTERNET_INVALID_OPTION = 12009;
    private static final long ERROR_INTERNET_CANNOT_CONNECT = 12029;
    private static final long INTERNET_OPEN_TYPE_PROXY = 3;
    private static final Long INTERNET_OPTION_USERNAME = Long.valueOf(28);
    private static final Long INTERNET_OPTION_PASSWORD = Long.valueOf(29);
    private static final long INTERNET_OPTION_REFRESH = 37;
    private static final long INTERNET_OPTION_END_BROWSER_SESSION = 42;
    private static final Long INTERNET_OPTION_PER_CONNECTION_OPTION = Long.valueOf(75);
    private static final long NORMAL_CACHE_ENTRY = 0x1;
    private static final long COOKIE_CACHE_ENTRY = 0x100000;
    /** The fixed part of INTERNET_CACHE_ENTRY_INFO, in bytes. */
    private static final long CACHE_ENTRY_INFO_SIZE = 80;

    /** Options set without a handle, for the whole process. */
    private final Map processOptions = new HashMap();
    /** The open internet handles: their InternetObject, by value. */
    private final Map handles = new HashMap();
    /** The open cache finds: the entries each has still to give, by handle value. */
    private final Map finds = new HashMap();
    private final List cookies = new ArrayList();
    /** The URL cache: its entries by URL, in the order they came. */
    private final Map cache = new LinkedHashMap();
    private File cacheFolder;
    private long lastHandle;

    protected synchronized long call(String functionName, Parameter result, Parameter[] args)
    {
        try {
            if ("InternetOpenW".equals(functionName)) {
                return internetOpen(result, args);
            } else if ("InternetConnectW".equals(functionName)) {
                return internetConnect(result, args);
            } else if ("HttpOpenRequestW".equals(functionName)) {
                return httpOpenRequest(result, args);
            } else if ("HttpSendRequestW".equals(functionName)) {
                return httpSendRequest(result, args);
            } else if ("InternetCloseHandle".equals(functionName)) {
                return answer(result, handles.remove(getKey(args[0])) != null, ERROR_INVALID_HANDLE);
            } else if ("InternetSetOptionW".equals(functionName)) {
                return internetSetOption(result, args);
            } else if ("InternetQueryOptionW".equals(functionName)) {
                return internetQueryOption(result, args);
            } else if ("InternetSetCookieW".equals(functionName)) {
                return internetSetCookie(result, args);
            } else if ("InternetGetCookieW".equals(functionName)) {
                return internetGetCookie(result, args);
            } else if ("FindFirstUrlCacheEntryW".equals(functionName)) {
                LinkedList entries = findCacheEntries((String) valueOf(args[0]));
                long errorCode = entries.isEmpty() ? ERROR_NO_MORE_ITEMS : writeFirstEntry(entries, args);
                return open(result, errorCode == 0 ? finds : null, entries, errorCode);
            } else if ("FindNextUrlCacheEntryW".equals(functionName)) {
                LinkedList entries = (LinkedList) finds.get(getKey(args[0]));
                long errorCode = entries == null ? ERROR_INVALID_HANDLE
                    : entries.isEmpty() ? ERROR_NO_MORE_ITEMS : writeFirstEntry(entries, args);
                return answer(result, errorCode == 0, errorCode);
            } else if ("FindCloseUrlCache".equals(functionName)) {
                return answer(result, finds.remove(getKey(args[0])) != null, ERROR_INVALID_HANDLE);
            } else if ("DeleteUrlCacheEntryW".equals(functionName)) {
                return answer(result, deleteCacheEntry((String) valueOf(args[0])), ERROR_FILE_NOT_FOUND);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        throw new UnsatisfiedLinkError("wininet." + functionName);
    }

    private long internetOpen(Parameter result, Parameter[] args)
    {
        InternetObject session = new InternetObject(null);
        session.accessType = getNumber(args[1]);
        session.proxy = (String) valueOf(args[2]);
        return open(result, handles, session, 0);
    }

    /**
     * Port 0 means the service's default, 80 for HTTP.
     */
    private long internetConnect(Parameter result, Parameter[] args)
    {
        InternetObject connection = new InternetObject((InternetObject) handles.get(getKey(args[0])));
        connection.server = (String) valueOf(args[1]);
        connection.port = getNumber(args[2]) == 0 ? 80 : getNumber(args[2]);
        connection.options.put(INTERNET_OPTION_USERNAME, valueOf(args[3]));
        connection.options.put(INTERNET_OPTION_PASSWORD, valueOf(args[4]));
        return open(result, connection.parent == null ? null : handles, connection, ERROR_INVALID_HANDLE);
    }

    private long httpOpenRequest(Parameter result, Parameter[] args)
    {
        InternetObject request = new InternetObject((InternetObject) handles.get(getKey(args[0])));
        request.verb = (String) valueOf(args[1]);
        request.object = (String) valueOf(args[2]);
        return open(result, request.parent == null ? null : handles, request, ERROR_INVALID_HANDLE);
    }

    /**
     * Gives the result a new handle to the object, kept in the map; with no map, a null handle
     * and the error code.
     */
    private long open(Parameter result, Map objects, Object object, long errorCode)
    {
        if (objects == null) {
            ((Handle) result).setValue(0);
            return errorCode;
        }
        ((Handle) result).setValue(++lastHandle);
        objects.put(Long.valueOf(lastHandle), object);
        return 0;
    }

    /**
     * TRUE once any HTTP status came back; a 200 answer's body goes into the URL cache.
     */
    private long httpSendRequest(Parameter result, Parameter[] args) throws IOException
    {
        InternetObject request = (InternetObject) handles.get(getKey(args[0]));
        if (request == null) {
            return answer(result, false, ERROR_INVALID_HANDLE);
        }
        InternetObject connection = request.parent;
        InternetObject session = connection.parent;
        // The request flags are ignored, so this always speaks plain HTTP even where WinINet's
        // flags would ask for a secure connection.
        URL url = new URL("http://" + connection.server + ":" + connection.port + request.object);
        HttpURLConnection http;
        if (session.accessType == INTERNET_OPEN_TYPE_PROXY) {
            // The proxy is read as one host:port; WinINet also takes per-scheme lists and several
            // proxies, which are not parsed here.
            int colon = session.proxy.lastIndexOf(':');
            http = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
                session.proxy.substring(0, colon), Integer.parseInt(session.proxy.substring(colon + 1)))));
        } else {
            http = (HttpURLConnection) url.openConnection();
        }
        http.setRequestMethod(request.verb);
        String userName = (String) connection.options.get(INTERNET_OPTION_USERNAME);
        if (userName != null && userName.length() > 0) {
            String credentials = userName + ":" + connection.options.get(INTERNET_OPTION_PASSWORD);
            http.setRequestProperty("Authorization",
                "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes("UTF-8")));
        }
        try {
            // The body is read and cached here, at send time; with WinINet the caller reads it
            // after the send, with InternetReadFile.
            if (http.getResponseCode() == 200) {
                InputStream body = http.getInputStream();
                Files.copy(body, getCacheFile(url.toString(), NORMAL_CACHE_ENTRY).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
                body.close();
            }
        } catch (UnknownHostException e) {
            return answer(result, false, ERROR_INTERNET_NAME_NOT_RESOLVED);
        } catch (IOException e) {
            return answer(result, false, ERROR_INTERNET_CANNOT_CONNECT);
        } finally {
            http.disconnect();
        }
        return answer(result, true, 0);
    }

    /**
     * A value is kept as a copy; 75 keeps each option of the list per connection name, 42 drops
     * the session cookies and 37 only answers.
     */
    private long internetSetOption(Parameter result, Parameter[] args)
    {
        Map options = getOptions(args[0]);
        if (options == null) {
            return answer(result, false, ERROR_INVALID_HANDLE);
        }
        long option = getNumber(args[1]);
        if (option == INTERNET_OPTION_PER_CONNECTION_OPTION.longValue()) {
            Structure list = (Structure) ((Pointer) args[2]).getReferencedObject();
            Map connectionOptions = getConnectionOptions(options, list);
            for (int i = 0; i < getNumber(list.getMember(2)); i++) {
                Structure entry = getListEntry(list, i);
                connectionOptions.put(getKey(entry.getMember(0)),
                    valueOf(((Union) entry.getMember(1)).getActiveMember()));
            }
        } else if (option == INTERNET_OPTION_END_BROWSER_SESSION) {
            for (Iterator i = cookies.iterator(); i.hasNext();) {
                if (!((Cookie) i.next()).persistent) {
                    i.remove();
                }
            }
        } else if (option != INTERNET_OPTION_REFRESH) {
            options.put(Long.valueOf(option), valueOf(args[2]));
        }
        return answer(result, true, 0);
    }

    private long internetQueryOption(Parameter result, Parameter[] args)
    {
        Map options = getOptions(args[0]);
        if (options == null) {
            return answer(result, false, ERROR_INVALID_HANDLE);
        }
        Long option = getKey(args[1]);
        if (!option.equals(INTERNET_OPTION_PER_CONNECTION_OPTION)) {
            Object value = options.get(option);
            if (value != null) {
                // The buffer length argument is neither checked nor updated, unlike WinINet.
                write(args[2], value);
            }
            return answer(result, value != null, ERROR_INTERNET_INVALID_OPTION);
        }
        Structure list = (Structure) ((Pointer) args[2]).getReferencedObject();
        Map connectionOptions = getConnectionOptions(options, list);
        for (int i = 0; i < getNumber(list.getMember(2)); i++) {
            Structure entry = getListEntry(list, i);
            Object value = connectionOptions.get(getKey(entry.getMember(0)));
            // An option never set here fails; WinINet answers with the connection settings in
            // force.
            if (value == null) {
                return answer(result, false, ERROR_INTERNET_INVALID_OPTION);
            }
            // the union's members: a number, then a string pointer
            Union union = (Union) entry.getMember(1);
            union.setActiveMember(union.getMember(value instanceof String ? 1 : 0));
            write(union.getActiveMember(), value);
        }
        return answer(result, true, 0);
    }

    /**
     * The options of the handle, of the process for a null handle, null for a handle not open.
     */
    private Map getOptions(Parameter handle)
    {
        if (getNumber(handle) == 0) {
            return processOptions;
        }
        InternetObject object = (InternetObject) handles.get(getKey(handle));
        return object == null ? null : object.options;
    }

    /**
     * The options kept for the connection that an INTERNET_PER_CONN_OPTION_LIST names (dwSize,
     * pszConnection, dwOptionCount, dwOptionError, pOptions); a null name is the LAN.
     */
    private static Map getConnectionOptions(Map options, Structure list)
    {
        Map connections = (Map) options.get(INTERNET_OPTION_PER_CONNECTION_OPTION);
        if (connections == null) {
            connections = new HashMap();
            options.put(INTERNET_OPTION_PER_CONNECTION_OPTION, connections);
        }
        Object connectionName = valueOf(list.getMember(1));
        Map connectionOptions = (Map) connections.get(connectionName);
        if (connectionOptions == null) {
            connectionOptions = new HashMap();
            connections.put(connectionName, connectionOptions);
        }
        return connectionOptions;
    }

    private static Structure getListEntry(Structure list, int index)
    {
        return (Structure) ((ComplexArray) ((Pointer) list.getMember(4)).getReferencedObject()).getElement(index);
    }

    /**
     * Data is "value" after a cookie name, or "name=value" without one, each followed by
     * attributes such as "; expires=..." (RFC 1123) and "; path=...". An expiry in the past
     * deletes the cookie; with a future one it is persistent and shows in the URL cache.
     */
    private long internetSetCookie(Parameter result, Parameter[] args) throws IOException
    {
        URL url = parseUrl(args[0]);
        if (url == null) {
            return answer(result, false, ERROR_INTERNET_UNRECOGNIZED_SCHEME);
        }
        String[] parts = ((String) valueOf(args[2])).split(";");
        Cookie cookie = new Cookie();
        cookie.host = url.getHost().toLowerCase();
        cookie.path = "/";
        cookie.name = (String) valueOf(args[1]);
        cookie.value = parts[0].trim();
        if (cookie.name == null) {
            int equals = cookie.value.indexOf('=');
            cookie.name = equals < 0 ? "" : cookie.value.substring(0, equals);
            cookie.value = cookie.value.substring(equals + 1);
        }
        Instant expires = null;
        // Only expires and path are read, and expires only in RFC 1123 form; WinINet also honours
        // domain and reads other date forms.
        for (int i = 1; i < parts.length; i++) {
            String attribute = parts[i].trim();
            if (attribute.toLowerCase().startsWith("expires=")) {
                expires = ZonedDateTime.parse(attribute.substring(8), DateTimeFormatter.RFC_1123_DATE_TIME).toInstant();
            } else if (attribute.toLowerCase().startsWith("path=")) {
                cookie.path = attribute.substring(5);
            }
        }
        cookie.persistent = expires != null;
        for (Iterator i = cookies.iterator(); i.hasNext();) {
            Cookie other = (Cookie) i.next();
            if (other.getCacheUrl().equals(cookie.getCacheUrl()) && other.name.equals(cookie.name)) {
                i.remove();
            }
        }
        if (expires == null || expires.isAfter(Instant.now())) {
            cookies.add(cookie);
        }
        // the cookie entry holds the persistent cookies of that host and path
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < cookies.size(); i++) {
            Cookie other = (Cookie) cookies.get(i);
            if (other.persistent && other.getCacheUrl().equals(cookie.getCacheUrl())) {
                text.append(other.name).append('=').append(other.value).append('\n');
            }
        }
        if (text.length() > 0) {
            Files.write(getCacheFile(cookie.getCacheUrl(), COOKIE_CACHE_ENTRY | NORMAL_CACHE_ENTRY).toPath(),
                text.toString().getBytes("UTF-8"));
        } else {
            deleteCacheEntry(cookie.getCacheUrl());
        }
        return answer(result, true, 0);
    }

    /**
     * The cookies of the URL's host whose path starts the URL's path, as "n1=v1; n2=v2". Without a
     * buffer, or with too small a one, the size needed comes back, in characters with the
     * terminator.
     */
    private long internetGetCookie(Parameter result, Parameter[] args)
    {
        URL url = parseUrl(args[0]);
        if (url == null) {
            return answer(result, false, ERROR_INTERNET_UNRECOGNIZED_SCHEME);
        }
        String path = url.getPath().length() == 0 ? "/" : url.getPath();
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < cookies.size(); i++) {
            Cookie cookie = (Cookie) cookies.get(i);
            if (cookie.host.equals(url.getHost().toLowerCase()) && path.startsWith(cookie.path)) {
                text.append(text.length() == 0 ? "" : "; ").append(cookie.name).append('=').append(cookie.value);
            }
        }
        if (text.length() == 0) {
            return answer(result, false, ERROR_NO_MORE_ITEMS);
        }
        Pointer buffer = (Pointer) args[2];
        UInt32 size = (UInt32) ((Pointer) args[3]).getReferencedObject();
        if (buffer.isNull() || size.getValue() <= text.length()) {
            size.setValue(text.length() + 1);
            return answer(result, buffer.isNull(), ERROR_INSUFFICIENT_BUFFER);
        }
        write(buffer, text.toString());
        size.setValue(text.length());
        return answer(result, true, 0);
    }

    /**
     * Writes the first entry into the INTERNET_CACHE_ENTRY_INFO that args[1] points at, by its
     * layout (dwStructSize, lpszSourceUrlName, lpszLocalFileName, CacheEntryType, ...), and takes
     * it from the list; when the size at args[2] is too small, sets the size needed instead.
     */
    private static long writeFirstEntry(LinkedList entries, Parameter[] args)
    {
        CacheEntry entry = (CacheEntry) entries.getFirst();
        String localFileName = entry.file.getPath();
        UInt32 size = (UInt32) ((Pointer) args[2]).getReferencedObject();
        long sizeNeeded = CACHE_ENTRY_INFO_SIZE + (entry.url.length() + 1 + localFileName.length() + 1) * 2;
        if (size.getValue() < sizeNeeded) {
            size.setValue(sizeNeeded);
            return ERROR_INSUFFICIENT_BUFFER;
        }
        // Only these four members are written; WinINet also fills the use count, the sizes and the
        // times.
        Structure info = (Structure) ((Pointer) args[1]).getReferencedObject();
        write(info.getMember(0), Long.valueOf(CACHE_ENTRY_INFO_SIZE));
        write(info.getMember(1), entry.url);
        write(info.getMember(2), localFileName);
        write(info.getMember(3), Long.valueOf(entry.type));
        entries.removeFirst();
        return 0;
    }

    /**
     * The entries whose URL starts with the pattern, such as "cookie:" or "visited:", in any case;
     * all entries for no pattern.
     */
    private LinkedList findCacheEntries(String pattern)
    {
        LinkedList entries = new LinkedList();
        for (Iterator i = cache.values().iterator(); i.hasNext();) {
            CacheEntry entry = (CacheEntry) i.next();
            if (pattern == null || entry.url.regionMatches(true, 0, pattern, 0, pattern.length())) {
                entries.add(entry);
            }
        }
        return entries;
    }

    /**
     * The file of the cache entry for the URL, made with the entry when there is none.
     */
    private File getCacheFile(String url, long type) throws IOException
    {
        CacheEntry entry = (CacheEntry) cache.get(url);
        if (entry == null) {
            if (cacheFolder == null) {
                cacheFolder = Files.createTempDirectory("wininet").toFile();
            }
            entry = new CacheEntry();
            entry.url = url;
            entry.type = type;
            entry.file = File.createTempFile("entry", type == NORMAL_CACHE_ENTRY ? ".htm" : ".txt", cacheFolder);
            cache.put(url, entry);
        }
        return entry.file;
    }

    /**
     * A cookie entry takes its cookies with it.
     */
    private boolean deleteCacheEntry(String url)
    {
        CacheEntry entry = (CacheEntry) cache.remove(url);
        if (entry == null) {
            return false;
        }
        entry.file.delete();
        for (Iterator i = cookies.iterator(); i.hasNext();) {
            Cookie cookie = (Cookie) i.next();
            if (cookie.persistent && cookie.getCacheUrl().equals(url)) {
                i.remove();
            }
        }
        return true;
    }

    /**
     * An http or https URL with a host, else null.
     */
    private static URL parseUrl(Parameter parameter)
    {
        try {
            URL url = new URL((String) valueOf(parameter));
            return url.getProtocol().matches("https?") && url.getHost().length() > 0 ? url : null;
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * Sets a BOOL result and returns the last-error code: 0 for TRUE.
     */
    private static long answer(Parameter result, boolean value, long errorCode)
    {
        if (result instanceof Bool) {
            ((Bool) result).setValue(value);
        } else {
            ((UInt32) result).setValue(value ? 1 : 0);
        }
        return value ? 0 : errorCode;
    }

    /**
     * A string or a number, read through pointers; null for a null pointer.
     */
    private static Object valueOf(Parameter parameter)
    {
        if (parameter instanceof Pointer) {
            Pointer pointer = (Pointer) parameter;
            return pointer.isNull() ? null : valueOf(pointer.getReferencedObject());
        }
        if (parameter instanceof Str) {
            return ((Str) parameter).getValue();
        }
        return Long.valueOf(((UInt32) parameter).getValue());
    }

    private static void write(Parameter parameter, Object value)
    {
        if (parameter instanceof Pointer) {
            write(((Pointer) parameter).getReferencedObject(), value);
        } else if (parameter instanceof Str) {
            ((Str) parameter).setValue((String) value);
        } else {
            ((UInt32) parameter).setValue(((Long) value).longValue());
        }
    }

    private static long getNumber(Parameter parameter)
    {
        Object value = valueOf(parameter);
        return value == null ? 0 : ((Long) value).longValue();
    }

    private static Long getKey(Parameter parameter)
    {
        return Long.valueOf(getNumber(parameter));
    }

    /**
     * What an internet handle stands for: a session, a connection or a request.
     */
    private static class InternetObject
    {
        private final InternetObject parent;
        private final Map options = new HashMap();
        private long accessType;
        private String proxy;
        private String server;
        private long port;
        private String verb;
        private String object;

        private InternetObject(InternetObject parent)
        {
            this.parent = parent;
        }
    }

    private static class Cookie
    {
        private String host;
        private String path;
        private String name;
        private String value;
        private boolean persistent;

        /**
         * The URL of the cache entry that holds this cookie while it is persistent.
         */
        private String getCacheUrl()
        {
            return "Cookie:" + System.getProperty("user.name") + "@" + host + path;
        }
    }

    private static class CacheEntry
    {
        private String url;
        private File file;
        private long type;
    }
}
