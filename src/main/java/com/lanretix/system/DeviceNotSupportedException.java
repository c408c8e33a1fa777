package com.lanretix.system;

import java.io.IOException;

/**
 * Handset API stand-in: thrown when the connected device does not support an operation.
 */
public class DeviceNotSupportedException extends IOException
{
    public DeviceNotSupportedException()
    {
    }

    public DeviceNotSupportedException(String s)
    {
        super(s);
    }
}
