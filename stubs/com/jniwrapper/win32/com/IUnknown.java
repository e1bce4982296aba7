// Stand-in for the COM layer: a COM interface pointer.
package com.jniwrapper.win32.com;

public interface IUnknown {
    boolean isNull();

    void setAutoDelete(boolean autoDelete);

    void addRef();
}
