// Stand-in for the COM pointer to Internet Explorer: calls the stand-in instance it points at.
package com.jniwrapper.win32.shdocvw.impl;

import com.jniwrapper.win32.Handle;
import com.jniwrapper.win32.automation.IDispatch;
import com.jniwrapper.win32.automation.types.VariantBool;
import com.jniwrapper.win32.shdocvw.DWebBrowserEvents2;
import com.jniwrapper.win32.shdocvw.IWebBrowser2;
import com.jniwrapper.win32.shdocvw.InternetExplorer;

public class IWebBrowser2Impl extends IDispatch implements IWebBrowser2 {
    public IWebBrowser2Impl() {
    }

    /**
     * In this stub, the target is shared without a QueryInterface check, unlike COM, where a
     * pointer lacking the interface fails with E_NOINTERFACE.
     */
    public IWebBrowser2Impl(IDispatch dispatch) {
        super(dispatch.getTarget());
    }

    private InternetExplorer getExplorer() {
        return (InternetExplorer) getTarget();
    }

    public Handle getHWND() {
        return new Handle(getExplorer().getWindow());
    }

    public VariantBool getBusy() {
        return new VariantBool(getExplorer().isBusy());
    }

    public void navigate(String url) {
        getExplorer().navigate(url);
    }

    public void stop() {
        getExplorer().stop();
    }

    public void quit() {
        getExplorer().quit();
    }

    public void advise(DWebBrowserEvents2 sink) {
        getExplorer().advise(sink);
    }
}
