// Stand-in for the COM layer: a VARIANT holding a number.
package com.jniwrapper.win32.automation.types;

public class Variant {
    private final int value;

    public Variant(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
