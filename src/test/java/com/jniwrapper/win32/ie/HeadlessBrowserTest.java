/*
 * Checks the life cycle of headless browsers by counting the open shell windows before and after
 * each step. Two browsers are opened, then closed one at a time. The other must keep running until
 * it is closed, and no live non-daemon com.jniwrapper thread may remain. A second test checks that
 * a browser that does not listen to events closes. It also checks that an ExplorerBrowser wrapped
 * around an existing shell window closes.
 */
package com.jniwrapper.win32.ie;

import com.jniwrapper.win32.automation.types.Variant;
import com.jniwrapper.win32.com.types.ClsCtx;
import com.jniwrapper.win32.shdocvw.ShellWindows;
import com.jniwrapper.win32.shdocvw.impl.IWebBrowser2Impl;
import org.junit.Test;

import java.util.Iterator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HeadlessBrowserTest {
    private static long countShellWindows() {
        // Asks the in-process ShellWindows object for its count. The tests compare against a count
        // taken at their start, so windows that were already open do not matter.
        return ShellWindows.create(ClsCtx.INPROC_SERVER).getCount().getValue();
    }

    @Test
    public void closingOneBrowserLeavesTheOtherRunning() {
        long before = countShellWindows();
        HeadlessBrowser first = new HeadlessBrowser();
        HeadlessBrowser second = new HeadlessBrowser(new HeadlessBrowser.ComServerParameters(), true);
        assertEquals(before + 2, countShellWindows());
        assertTrue(first.isAlive() && second.isAlive() && !first.getBrowserWindow().isNull());
        // The second browser was built with dontNavigateOnStartup set to true, so this is its
        // first navigation. navigate polls isReady every 50 ms until the browser is no longer
        // busy.
        second.navigate("http://example.test/");

        first.close();
        assertFalse(first.isAlive());
        assertTrue(first.isReady());
        assertFalse(first.explorerThread.isRunning());
        assertTrue(second.isAlive() && second.explorerThread.isRunning());
        assertEquals(before + 1, countShellWindows());

        second.close();
        assertFalse(second.isAlive());
        assertEquals(before, countShellWindows());
        // Any thread left alive that is not a daemon and whose class is under com.jniwrapper fails
        // the test. The thread's name is used as the failure message.
        for (Iterator i = Thread.getAllStackTraces().keySet().iterator(); i.hasNext();) {
            Thread thread = (Thread) i.next();
            assertFalse(thread.getName(), thread.isAlive() && !thread.isDaemon()
                    && thread.getClass().getName().startsWith("com.jniwrapper"));
        }
    }

    /**
     * The 10-second timeout turns a close that never returns into a failed test instead of a hung
     * run.
     */
    @Test(timeout = 10000)
    public void browsersWithoutEventsOrHandedInClose() {
        HeadlessBrowser.ComServerParameters withoutEvents = new HeadlessBrowser.ComServerParameters();
        withoutEvents.setEventListening(false);
        HeadlessBrowser unwatched = new HeadlessBrowser(withoutEvents, false);
        unwatched.close();
        assertFalse(unwatched.isAlive());

        HeadlessBrowser owner = new HeadlessBrowser(withoutEvents, true);
        ExplorerBrowser handedIn = new ExplorerBrowser(new HeadlessBrowser.ComServerParameters(), new IWebBrowser2Impl(
                ShellWindows.create(ClsCtx.INPROC_SERVER).item(new Variant((int) countShellWindows() - 1))));
        handedIn.close();
        assertFalse(owner.isAlive() || handedIn.isAlive());
    }
}
