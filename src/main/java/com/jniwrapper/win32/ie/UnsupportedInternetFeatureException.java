package com.jniwrapper.win32.ie;

/**
 * A feature control that could not be read or changed.
 */
public class UnsupportedInternetFeatureException extends Exception {
}
