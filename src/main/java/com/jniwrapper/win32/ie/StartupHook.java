package com.jniwrapper.win32.ie;

/**
 * Created once, when ExplorerBrowser is first used.
 */
class StartupHook {
}
