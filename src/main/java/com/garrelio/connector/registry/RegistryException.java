/*
 * Checked exception for registry failures, carrying a message, a numeric error code or both
 * through WinException.
 */
package com.garrelio.connector.registry;

public class RegistryException extends WinException
{
    public RegistryException() {}

    public RegistryException(String message)
    {
        super(message);
    }

    public RegistryException(int errorCode)
    {
        super(errorCode);
    }

    public RegistryException(String message, int errorCode)
    {
        super(message, errorCode);
    }
}
