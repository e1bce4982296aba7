// Stand-in for the COM layer: the identifier of a COM class.
package com.jniwrapper.win32.com.types;

public class CLSID {
    private final String value;

    public CLSID(String value) {
        this.value = value;
    }

    public String toString() {
        return value;
    }
}
