// Stand-in for the COM interface of Internet Explorer, with advise in place of a connection point.
package com.jniwrapper.win32.shdocvw;

import com.jniwrapper.win32.Handle;
import com.jniwrapper.win32.automation.types.VariantBool;
import com.jniwrapper.win32.com.IUnknown;

public interface IWebBrowser2 extends IUnknown {
    Handle getHWND();

    VariantBool getBusy();

    void navigate(String url);

    void stop();

    void quit();

    void advise(DWebBrowserEvents2 sink);
}
