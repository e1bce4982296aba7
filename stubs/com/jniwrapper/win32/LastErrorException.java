// Stand-in for the native-call layer: a failed Windows call, with its last-error code.
package com.jniwrapper.win32;

public class LastErrorException extends RuntimeException
{
    private final long errorCode;

    public LastErrorException(long errorCode)
    {
        super("Windows error " + errorCode);
        this.errorCode = errorCode;
    }

    public long getErrorCode()
    {
        return errorCode;
    }
}
