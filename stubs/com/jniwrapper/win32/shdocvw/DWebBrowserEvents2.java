// Stand-in for the event interface of Internet Explorer: the events the library listens to.
package com.jniwrapper.win32.shdocvw;

public interface DWebBrowserEvents2 {
    void onQuit();
}
