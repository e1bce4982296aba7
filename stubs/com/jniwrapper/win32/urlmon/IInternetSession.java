// Stand-in for the COM interface of the URL moniker session: a COM pointer to the urlmon stand-in.
package com.jniwrapper.win32.urlmon;

import com.jniwrapper.win32.automation.IDispatch;

public class IInternetSession extends IDispatch
{
}
