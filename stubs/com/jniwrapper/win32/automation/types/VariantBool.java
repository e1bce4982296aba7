// Stand-in for the COM layer: a VARIANT_BOOL.
package com.jniwrapper.win32.automation.types;

public class VariantBool {
    private final boolean value;

    public VariantBool(boolean value) {
        this.value = value;
    }

    public boolean getBooleanValue() {
        return value;
    }
}
