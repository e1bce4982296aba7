// Stand-in for the COM layer: a COM pointer that points at a stand-in object, or at nothing.
package com.jniwrapper.win32.automation;

import com.jniwrapper.Parameter;
import com.jniwrapper.win32.com.IUnknown;

public class IDispatch extends Parameter implements IUnknown {
    private Object target;

    public IDispatch() {
    }

    public IDispatch(Object target) {
        this.target = target;
    }

    public Object getTarget() {
        return target;
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    public boolean isNull() {
        return target == null;
    }

    /**
     * Java keeps the target alive while it is referenced: there is nothing to count or release.
     */
    public void setAutoDelete(boolean autoDelete) {
    }

    /**
     * Counts nothing, unlike COM's AddRef.
     */
    public void addRef() {
    }
}
