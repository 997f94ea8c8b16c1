package com.garrelio.connector.registry;

/**
 * A failed Windows API call: an optional message and the Windows error code (0 if none).
 */
public class WinException extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * Stays 0 for the two constructors without a code, so 0 means no code was given.
     */
    private int errorCode = 0;

    public WinException() {}

    public WinException(String message)
    {
        super(message);
    }

    public WinException(int errorCode)
    {
        // Only the code is known, so the message is built from it, e.g. code 5 gives "Windows
        // error 5".
        super("Windows error " + errorCode);
        this.errorCode = errorCode;
    }

    public WinException(String message, int errorCode)
    {
        super(message);
        this.errorCode = errorCode;
    }
}
