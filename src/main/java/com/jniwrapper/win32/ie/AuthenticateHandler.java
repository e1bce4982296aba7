/*
 * An interface that declares no methods, so any class may implement it.
 */
package com.jniwrapper.win32.ie;

public interface AuthenticateHandler {
}
