package com.jniwrapper.win32.ie;

import com.jniwrapper.win32.automation.OleMessageLoop;
import com.jniwrapper.win32.shdocvw.IWebBrowser2;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Holds an Internet Explorer instance and the OLE message loop it lives on. Calls through
 * <code>_browserProxy</code> run on the loop thread and the caller waits for them.
 */
abstract class AbstractBrowser {
    private final OleMessageLoop oleMessageLoop;
    private IWebBrowser2 browser;
    protected IWebBrowser2 _browserProxy;
    protected EventsHandlerDelegate _eventsHandlerDelegate;

    AbstractBrowser(OleMessageLoop oleMessageLoop) {
        this.oleMessageLoop = oleMessageLoop;
    }

    /**
     * Each browser gets a loop of its own, started before it is returned.
     */
    static OleMessageLoop createOleMessageLoop() {
        OleMessageLoop oleMessageLoop = new OleMessageLoop();
        oleMessageLoop.doStart();
        return oleMessageLoop;
    }

    OleMessageLoop getOleMessageLoop() {
        return oleMessageLoop;
    }

    void setBrowser(IWebBrowser2 browser) {
        this.browser = browser;
        // Every call on the proxy runs on the loop thread and the caller waits for it, so a call
        // that never returns on that thread blocks the caller too.
        _browserProxy = (IWebBrowser2) Proxy.newProxyInstance(IWebBrowser2.class.getClassLoader(),
                new Class[]{IWebBrowser2.class}, new InvocationHandler() {
            public Object invoke(Object proxy, final Method method, final Object[] args) {
                // A one-element array carries the return value out of the Runnable, which cannot
                // return one.
                final Object[] result = new Object[1];
                oleMessageLoop.doInvokeAndWait(new Runnable() {
                    public void run() {
                        try {
                            // Calls the browser field, not _browserProxy, which would hand the
                            // call to the loop once more.
                            result[0] = method.invoke(AbstractBrowser.this.browser, args);
                        } catch (InvocationTargetException e) {
                            // A RuntimeException from the browser keeps its type. Any other cause,
                            // and any access failure, is wrapped in IllegalStateException.
                            if (e.getCause() instanceof RuntimeException) {
                                throw (RuntimeException) e.getCause();
                            }
                            throw new IllegalStateException(e.getCause());
                        } catch (IllegalAccessException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                });
                return result[0];
            }
        });
    }

    /**
     * Listens to the browser's events; called on the loop thread.
     */
    protected void initialize() {
        _eventsHandlerDelegate = new EventsHandlerDelegate();
        // setBrowser must come first, or browser is still null here and this throws
        // NullPointerException.
        browser.advise(_eventsHandlerDelegate);
    }

    /**
     * Returns once the browser is ready.
     */
    public void navigate(String url) {
        _browserProxy.navigate(url);
        // Polls every 50 ms with no limit, so a browser that stays busy keeps the caller here.
        while (!isReady()) {
            try {
                Thread.sleep(50L);
            } catch (InterruptedException e) {
            }
        }
    }

    protected boolean isReady() {
        // Goes through the proxy, so each poll is one more call on the loop thread.
        return !_browserProxy.getBusy().getBooleanValue();
    }

    public abstract void close();
}
