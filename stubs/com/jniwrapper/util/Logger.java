// Stand-in for the native-call layer's logger: hands on to java.util.logging.
package com.jniwrapper.util;

import java.util.logging.Level;

/**
 * Passes debug on as fine and error as SEVERE to java.util.logging.
 */
public class Logger
{
    private final java.util.logging.Logger logger;

    private Logger(Class owner)
    {
        logger = java.util.logging.Logger.getLogger(owner.getName());
    }

    public static Logger getInstance(Class owner)
    {
        return new Logger(owner);
    }

    public void debug(String message)
    {
        logger.fine(message);
    }

    public void error(String message, Throwable t)
    {
        logger.log(Level.SEVERE, message, t);
    }
}
