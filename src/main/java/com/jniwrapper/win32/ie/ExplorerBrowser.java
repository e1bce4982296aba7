/*
 * Drives an Internet Explorer instance that runs as its own process, either one created here
 * through COM or an IWebBrowser2 handed in, and tracks that process by the id of its top window.
 * Construction runs on the OLE message loop thread. When event listening is on, it starts an
 * ExplorerThread and records it in a shared IEThreadsManager. close() asks the browser to quit,
 * then blocks until this browser's ExplorerThread stops; if no other ExplorerThread still runs and
 * no shell window belongs to the same process, it also waits for the process to end.
 */
package com.jniwrapper.win32.ie;

import com.jniwrapper.util.Logger;
import com.jniwrapper.win32.automation.IDispatch;
import com.jniwrapper.win32.automation.OleMessageLoop;
import com.jniwrapper.win32.automation.types.Variant;
import com.jniwrapper.win32.com.ComFunctions;
import com.jniwrapper.win32.com.types.ClsCtx;
import com.jniwrapper.win32.ie.event.DialogEventHandler;
import com.jniwrapper.win32.shdocvw.IShellWindows;
import com.jniwrapper.win32.shdocvw.IWebBrowser2;
import com.jniwrapper.win32.shdocvw.InternetExplorer;
import com.jniwrapper.win32.shdocvw.ShellWindows;
import com.jniwrapper.win32.shdocvw.impl.IWebBrowser2Impl;
import com.jniwrapper.win32.ui.Wnd;

import java.beans.PropertyChangeListener;
import java.util.LinkedList;
import java.util.List;

class ExplorerBrowser extends AbstractBrowser {
    private final Logger logger;
    protected ExplorerThread explorerThread;
    private int processId;
    private Wnd browserWindow;
    private IEThreadsManager threadsManager;

    static {
        // Builds a StartupHook once, when the class is first loaded, before any instance exists.
        new StartupHook();
    }

    /**
     * Passes a null browser so the other constructor creates a new Internet Explorer process;
     * unless dontNavigateOnStartup is set, it then opens about:blank.
     */
    ExplorerBrowser(HeadlessBrowser.ComServerParameters parameters, boolean dontNavigateOnStartup) {
        this(parameters, null);
        if (!dontNavigateOnStartup) {
            navigate("about:blank");
        }
    }

    ExplorerBrowser(final HeadlessBrowser.ComServerParameters parameters, final IWebBrowser2 browser) {
        super(createOleMessageLoop());
        logger = Logger.getInstance(ExplorerBrowser.class);
        browserWindow = new Wnd();
        threadsManager = IEThreadsManager.getInstance();
        final OleMessageLoop oleMessageLoop = getOleMessageLoop();
        // Without a started message loop the constructor returns at once: no browser is set,
        // processId stays 0 and browserWindow stays the empty Wnd made above.
        if (oleMessageLoop == null || !oleMessageLoop.isStarted()) {
            return;
        }
        try {
            // All COM calls run on the message loop thread while the caller blocks until they
            // finish; an exception is only logged, which leaves the object partly built.
            oleMessageLoop.doInvokeAndWait(new Runnable() {
                public void run() {
                    IWebBrowser2 wb;
                    if (browser != null) {
                        wb = browser;
                    }
                    else {
                        // start a separate Internet Explorer process
                        wb = new IWebBrowser2Impl();
                        ComFunctions.coCreateInstance(InternetExplorer.CLASS_ID, null, ClsCtx.LOCAL_SERVER, wb);
                        // Only an instance created here has auto-delete turned off and gets an
                        // extra reference; a browser handed in is used as given.
                        wb.setAutoDelete(false);
                        wb.addRef();
                    }
                    // remember the window and process id, of a browser handed in as well
                    browserWindow = new Wnd(wb.getHWND().getValue());
                    // A null window leaves processId at 0, and isAlive then passes that 0 to
                    // Process.getVersion.
                    if (!browserWindow.isNull()) {
                        processId = browserWindow.getProcessId();
                    }
                    setBrowser(wb);
                    if (parameters.isEventListening()) {
                        initialize();
                    }
                }
            });
        }
        catch (Exception e) {
            logger.error("Unnable to initialize Internet Explorer instance.", e);
        }
    }

    /**
     * ExplorerThread.start subscribes its quit listener only if _eventsHandlerDelegate is non-null
     * at that moment, so super.initialize() runs first; the thread is then registered for
     * waitForQuit to inspect.
     */
    protected void initialize() {
        super.initialize();
        explorerThread = new ExplorerThread(this);
        explorerThread.start();
        threadsManager.addThread(explorerThread);
    }

    protected boolean isAlive() {
        // A version above 0 for the remembered process id is taken to mean the process is still
        // running.
        return com.jniwrapper.win32.process.Process.getVersion(processId) > 0L;
    }

    protected boolean isReady() {
        // Once the process is gone the browser reports ready, so waits on readiness end instead of
        // depending on a browser that no longer exists.
        return !isAlive() || super.isReady();
    }

    protected Wnd getBrowserWindow() {
        return browserWindow;
    }

    public void close() {
        logger.debug("Close");
        // Quit is sent only to a live process, and any load in progress is stopped first;
        // waitForQuit runs in both cases.
        if (isAlive()) {
            if (_browserProxy.getBusy().getBooleanValue()) {
                _browserProxy.stop();
            }
            _browserProxy.quit();
            _browserProxy = null;
        }
        waitForQuit();
    }

    private void waitForQuit() {
        logger.debug("Wait Before Quit");
        // explorerThread exists only when event listening started it in initialize.
        while (explorerThread != null && explorerThread.isRunning()) {
            sleep(50L);
        }
        // Drops the threads of browsers that have finished; if another browser's thread still
        // runs, the wait for the process is skipped.
        threadsManager.removeFinished();
        if (!threadsManager.isEmpty()) {
            return;
        }
        // wait for the process to end only if no shell window still belongs to it
        boolean anyProcess = false;
        // COM is initialized on the calling thread only for the shell window enumeration and
        // uninitialized right after it.
        ComFunctions.coInitialize();
        IShellWindows shellWindows = ShellWindows.create(ClsCtx.INPROC_SERVER);
        // Indexes run from 0 to count - 1. A window owned by processId means the process still
        // serves another window, so the process end is not awaited.
        for (long count = shellWindows.getCount().getValue(), i = 0L; i < count; ++i) {
            IDispatch dispatch = shellWindows.item(new Variant((int) i));
            if (!dispatch.isNull()) {
                IWebBrowser2 explorerInstance = new IWebBrowser2Impl(dispatch);
                Wnd window = new Wnd(explorerInstance.getHWND().getValue());
                if (processId == window.getProcessId()) {
                    anyProcess = true;
                    break;
                }
            }
        }
        ComFunctions.coUninitialize();
        if (!anyProcess) {
            waitForProcessEnd();
        }
    }

    private void waitForProcessEnd() {
        logger.debug("Wait Internet Explorer Process End");
        // Polls every 50 ms, with no upper bound, until isAlive turns false.
        while (isAlive()) {
            sleep(50L);
        }
    }

    private void sleep(long delay) {
        try {
            // An interrupt only cuts this pause short; the calling loop keeps polling.
            Thread.sleep(delay);
        }
        catch (InterruptedException ex) {
        }
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        // This accessor and those below throw UnsupportedOperationException, so callers must not
        // use them with this browser type.
        throw new UnsupportedOperationException("addPropertyChangeListener");
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        throw new UnsupportedOperationException("removePropertyChangeListener");
    }

    public void setAuthenticateHandler(AuthenticateHandler authenticateHandler) {
        throw new UnsupportedOperationException("setAuthenticateHandler");
    }

    public AuthenticateHandler getAuthenticateHandler() {
        throw new UnsupportedOperationException("getAuthenticateHandler");
    }

    public DialogEventHandler getDialogEventHandler() {
        throw new UnsupportedOperationException("getDialogEventHandler");
    }

    public void setDialogEventHandler(DialogEventHandler dialogEventHandler) {
        throw new UnsupportedOperationException("setDialogEventHandler");
    }

    public void setKeyFilter(KeyFilter keyFilter) {
        throw new UnsupportedOperationException();
    }

    public KeyFilter getKeyFilter() {
        throw new UnsupportedOperationException("getKeyFilter");
    }

    private static class IEThreadsManager {
        /**
         * A single manager is shared by every ExplorerBrowser and is created on the first
         * getInstance call.
         */
        private static IEThreadsManager instance;
        private final List threads = new LinkedList();

        public static IEThreadsManager getInstance() {
            if (instance == null) {
                return (instance = new IEThreadsManager());
            }
            return instance;
        }

        private synchronized void addThread(ExplorerThread thread) {
            if (!threads.contains(thread)) {
                threads.add(thread);
            }
        }

        private synchronized void removeFinished() {
            // The walk reads a copy, so removing entries from threads does not shift the indexes
            // being read.
            List copy = new LinkedList(threads);
            for (int i = 0; i < copy.size(); ++i) {
                ExplorerThread thread = (ExplorerThread) copy.get(i);
                if (!thread.isRunning()) {
                    threads.remove(thread);
                }
            }
            copy.clear();
        }

        private synchronized boolean isEmpty() {
            return threads.isEmpty();
        }
    }
}
