// Stand-in for the COM layer: a failed COM call, with its HRESULT.
package com.jniwrapper.win32.com;

public class ComException extends RuntimeException {
    public ComException(long hresult) {
        super("HRESULT 0x" + Long.toHexString(hresult));
    }
}
