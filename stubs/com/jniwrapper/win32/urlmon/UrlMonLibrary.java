// Stand-in for urlmon.dll: the feature controls, kept per scope, and the URL moniker session.
package com.jniwrapper.win32.urlmon;

import com.jniwrapper.Library;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.UInt32;

public class UrlMonLibrary extends Library
{
    private static final long S_OK = 0;
    private static final long S_FALSE = 1;
    private static final long E_INVALIDARG = 0x80070057L;
    private static final int FEATURE_ENTRY_COUNT = 28;
    private static final int SCOPE_COUNT = 8;

    /** All features start disabled, in every scope. */
    private final boolean[][] enabled = new boolean[SCOPE_COUNT][FEATURE_ENTRY_COUNT];

    protected synchronized long call(String functionName, Parameter result, Parameter[] args)
    {
        UInt32 hresult = (UInt32) result;
        if ("CoInternetGetSession".equals(functionName)) {
            ((IInternetSession) ((Pointer) args[1]).getReferencedObject()).setTarget(this);
            hresult.setValue(S_OK);
        } else if ("CoInternetIsFeatureEnabled".equals(functionName)) {
            boolean[] scope = getScope(args);
            int feature = (int) ((UInt32) args[0]).getValue();
            hresult.setValue(scope == null ? E_INVALIDARG : scope[feature] ? S_OK : S_FALSE);
        } else if ("CoInternetSetFeatureEnabled".equals(functionName)) {
            boolean[] scope = getScope(args);
            if (scope != null) {
                // Kept in memory only, even for the registry scope, which urlmon writes to the
                // registry.
                scope[(int) ((UInt32) args[0]).getValue()] = ((UInt32) args[2]).getValue() != 0;
            }
            hresult.setValue(scope == null ? E_INVALIDARG : S_OK);
        } else {
            throw new UnsatisfiedLinkError("urlmon." + functionName);
        }
        return 0;
    }

    /**
     * The states of the one scope that the flags name, or null when the feature is unknown or the
     * flags name no single scope.
     */
    private boolean[] getScope(Parameter[] args)
    {
        long feature = ((UInt32) args[0]).getValue();
        long flags = ((UInt32) args[1]).getValue();
        if (feature < 0 || feature >= FEATURE_ENTRY_COUNT || flags == 0 || (flags & (flags - 1)) != 0
            || flags >= 1 << SCOPE_COUNT) {
            return null;
        }
        return enabled[Long.numberOfTrailingZeros(flags)];
    }
}
