/*
 * Exercises WinInetFunctions against the live WinINet cookie store, URL cache and options. A local
 * HttpServer started once per class answers every request. Requests are sent through it as a
 * proxy, so made-up host names still reach it. The server records each request in lastRequest for
 * the assertions. The tests set and read cookies, and walk and delete cache entries left by a
 * request. They also send credentials through the proxy and read back per-connection and handle
 * options.
 */
package com.jniwrapper.win32.wininet;

import com.jniwrapper.Pointer;
import com.jniwrapper.Str;
import com.jniwrapper.UInt32;
import com.jniwrapper.win32.Handle;
import com.jniwrapper.win32.LastErrorException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class WinInetFunctionsTest
{
    /**
     * Appended to a cookie's data, this expiry date makes the cookie persist past the browser
     * session.
     */
    private static final String FUTURE = "; expires=Fri, 01 Jan 2100 00:00:00 GMT";
    private static final WinInetFunctions wininet = WinInetFunctions.getInstance();
    /** A web server and proxy on this machine; it keeps what the last request asked for. */
    private static HttpServer server;
    /**
     * Written on the server's thread by the handler and read by the test after sendRequest
     * returns.
     */
    private static String lastRequest;

    @BeforeClass
    public static void startServer() throws IOException
    {
        // Port 0 lets the system choose a free port; the tests read it back with
        // server.getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler()
        {
            public void handle(HttpExchange exchange) throws IOException
            {
                // Records the method, the path and the Authorization header. String concatenation
                // turns a missing header into the text "null".
                lastRequest = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
                    + exchange.getRequestHeaders().getFirst("Authorization");
                byte[] body = "<html>page</html>".getBytes("UTF-8");
                // Sends the exact body length, so the client knows where the page ends.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
    }

    @AfterClass
    public static void stopServer()
    {
        server.stop(0);
    }

    /**
     * Asks for http://host/ through the proxy on the port, with the user's credentials.
     */
    private static boolean sendRequest(String host, int proxyPort, String userName)
    {
        // A proxy-type session pointed at the local server. Every host name passed to connect is
        // then fetched from this server.
        InternetHandle session = wininet.open(WinInetFunctions.AccessType.proxy.getValue(), "127.0.0.1:" + proxyPort, null, 0);
        InternetHandle connection = wininet.connect(host, session, userName, "secret");
        InternetHandle request = wininet.openRequest(connection);
        boolean answered = wininet.sendRequest(request);
        // Closes the handles in reverse order of opening, and requires each close to succeed.
        assertTrue(wininet.closeHandle(request) && wininet.closeHandle(connection) && wininet.closeHandle(session));
        return answered;
    }

    @Test
    public void cookiesOfAUrlComeBackTogetherAndSessionOnesEndWithTheSession()
    {
        String url = "http://cookies.test/shop/cart";
        // A persistent cookie with a separate name and value.
        WinInetFunctions.setCookie(url, "user", "ann" + FUTURE);
        // With a null name, the name comes from the data itself. path=/shop covers /shop/cart, so
        // this cookie is returned for the URL.
        WinInetFunctions.setCookie(url, null, "basket=3; path=/shop");
        // The /news path does not cover /shop/cart, so this cookie is missing from the expected
        // string below.
        WinInetFunctions.setCookie("http://cookies.test/news", "seen", "1; path=/news");
        assertEquals("user=ann; basket=3", WinInetFunctions.getCookie(url));
        // A URL with no cookies gives null rather than an empty string.
        assertNull(WinInetFunctions.getCookie("http://other.test/"));

        // Ending the browser session drops cookies without an expiry date, so basket goes and the
        // persistent user cookie stays.
        assertTrue(wininet.setOption(null, WinInetFunctions.Option.endBrowserSession, new Pointer.Void(), 0));
        assertEquals("user=ann", WinInetFunctions.getCookie(url));
        // Setting the cookie again with an expiry date in the past removes it, leaving the URL
        // with no cookies at all.
        WinInetFunctions.setCookie(url, "user", "gone; expires=Thu, 01 Jan 1970 00:00:00 GMT");
        assertNull(WinInetFunctions.getCookie(url));
        try {
            // A URL without a scheme is refused, and the failure surfaces as LastErrorException
            // carrying the error code asserted below.
            WinInetFunctions.setCookie("cookies.test/", "user", "ann");
            fail();
        } catch (LastErrorException e) {
            assertEquals(12006, e.getErrorCode());
        }
        try {
            // A null URL is rejected with IllegalArgumentException.
            WinInetFunctions.getCookie(null);
            fail();
        } catch (IllegalArgumentException e) {
        }
    }

    @Test
    public void cacheEntriesAreWalkedAndDeleted() throws IOException
    {
        WinInetFunctions.setCookie("http://cache.test/", "id", "7" + FUTURE);
        // The cookie and the fetched page each leave an entry in the URL cache. The walk below
        // looks for both.
        assertTrue(sendRequest("cache.test", server.getAddress().getPort(), null));
        // The cookie's cache entry is named after the current user, as "Cookie:user@host/".
        String cookieEntry = "Cookie:" + System.getProperty("user.name") + "@cache.test/";
        String pageEntry = "http://cache.test:80/";
        try {
            // Passes a size of 100 while the entry buffer has 4096 bytes, and expects the call to
            // fail with the code below.
            WinInetFunctions.findFirstCacheEntry(null, new CacheEntryInfo(4096), new UInt32(100));
            fail();
        } catch (LastErrorException e) {
            assertEquals(122, e.getErrorCode());
        }
        try {
            // The "visited:" group is expected to yield no entry and fail with 259, the same code
            // that ends the walk below.
            WinInetFunctions.findFirstCacheEntry("visited:", new CacheEntryInfo(4096), new UInt32(4096));
            fail();
        } catch (LastErrorException e) {
            assertEquals(259, e.getErrorCode());
        }

        CacheEntryInfo entry = new CacheEntryInfo(4096);
        UInt32 size = new UInt32(4096);
        Handle find = WinInetFunctions.findFirstCacheEntry(null, entry, size);
        int found = 0;
        try {
            // The first entry is already filled in by findFirstCacheEntry. A do-while handles it
            // before asking for the next one.
            do {
                // Each entry's local file is read as UTF-8, including entries the test does not
                // match.
                String content = new String(Files.readAllBytes(new File(entry.getLocalFileName()).toPath()), "UTF-8");
                if (entry.getSourceUrl().equals(pageEntry)) {
                    assertEquals("<html>page</html>", content);
                    assertEquals(CacheEntryType.attributeNormal.getValue(), entry.getCacheEntryType());
                    found++;
                } else if (entry.getSourceUrl().equals(cookieEntry)) {
                    assertEquals("id=7\n", content);
                    // The entry type is a set of bit flags, so the cookie flag is tested with a
                    // mask rather than by equality.
                    assertTrue((entry.getCacheEntryType() & CacheEntryType.attributeCookie.getValue()) != 0);
                    found++;
                }
            } while (WinInetFunctions.findNextCacheEntry(find, entry, size));
            // The walk is expected to end with findNextCacheEntry throwing 259. Returning false
            // instead would reach this fail.
            fail();
        } catch (LastErrorException e) {
            assertEquals(259, e.getErrorCode());
        }
        assertTrue(WinInetFunctions.closeCacheFind(find));
        // A find handle that is already closed makes a second close return false.
        assertFalse(WinInetFunctions.closeCacheFind(find));
        // Two means both the page entry and the cookie entry were seen during the walk.
        assertEquals(2, found);

        // Deleting the cookie's cache entry removes the cookie itself, so getCookie then gives
        // null.
        assertTrue(WinInetFunctions.deleteCacheEntry(cookieEntry));
        assertNull(WinInetFunctions.getCookie("http://cache.test/"));
        assertTrue(WinInetFunctions.deleteCacheEntry(pageEntry));
        // The entry is gone after the first delete, so a second delete returns false.
        assertFalse(WinInetFunctions.deleteCacheEntry(pageEntry));
    }

    @Test
    public void requestReachesTheServerThroughTheProxyWithCredentials() throws IOException
    {
        assertTrue(sendRequest("request.test", server.getAddress().getPort(), "ann"));
        // The user name and password passed to connect must reach the server as a Basic
        // Authorization header on GET /.
        assertEquals("GET / Basic YW5uOnNlY3JldA==", lastRequest);
        // Removes the page entry this request left in the cache; the result is not checked.
        WinInetFunctions.deleteCacheEntry("http://request.test:80/");

        // Binding to a free port and closing the socket at once leaves a port with no listener. A
        // request through it as proxy fails, and sendRequest returns false.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        assertFalse(sendRequest("request.test", closed.getLocalPort(), "ann"));
    }

    @Test
    public void optionsReadBackWhatWasSet()
    {
        CacheEntryValue flags = new CacheEntryValue();
        flags.setOption(1); // INTERNET_PER_CONN_FLAGS
        flags.setNumber(3);
        CacheEntryValue proxyServer = new CacheEntryValue();
        proxyServer.setOption(2); // INTERNET_PER_CONN_PROXY_SERVER
        proxyServer.setText("proxy.test:8080");
        CacheGroupEntries list = new CacheGroupEntries();
        // The count must match the number of entries handed to setEntries.
        list.setCount(2);
        list.setEntries(new CacheEntryValue[]{flags, proxyServer});
        assertTrue(wininet.setOption(null, WinInetFunctions.Option.perConnectionOption, new Pointer(list), 0));

        CacheEntryValue flagsRead = new CacheEntryValue();
        flagsRead.setOption(1);
        CacheEntryValue proxyServerRead = new CacheEntryValue();
        proxyServerRead.setOption(2);
        // The same list is reused with fresh entries that carry only their option numbers.
        // queryOption fills in their values.
        list.setEntries(new CacheEntryValue[]{flagsRead, proxyServerRead});
        assertTrue(wininet.queryOption(null, WinInetFunctions.Option.perConnectionOption, new Pointer(list), 0));
        assertEquals(3, flagsRead.getNumber());
        assertEquals("proxy.test:8080", proxyServerRead.getText());
        // Naming a connection on the list, one the test expects not to exist, makes the query
        // return false.
        list.setText("dial-up");
        assertFalse(wininet.queryOption(null, WinInetFunctions.Option.perConnectionOption, new Pointer(list), 0));

        // A direct session uses no proxy; only the options of the connection opened from it are
        // read.
        InternetHandle session = wininet.open(WinInetFunctions.AccessType.direct.getValue());
        InternetHandle connection = wininet.connect("options.test", session, "ann", "secret");
        Str userName = new Str(64);
        // The 64 passed as the length matches the capacity of the Str.
        assertTrue(wininet.queryOption(connection, WinInetFunctions.Option.username, new Pointer(userName), 64));
        assertEquals("ann", userName.getValue());
        // No proxy user was given, so this query is expected to return false.
        assertFalse(wininet.queryOption(connection, WinInetFunctions.Option.proxyUsername, new Pointer(userName), 64));
        assertTrue(wininet.closeHandle(connection) && wininet.closeHandle(session));
        // After the handles are closed, querying the connection and closing it a second time both
        // return false.
        assertFalse(wininet.queryOption(connection, WinInetFunctions.Option.username, new Pointer(userName), 64));
        assertFalse(wininet.closeHandle(connection));
    }
}
