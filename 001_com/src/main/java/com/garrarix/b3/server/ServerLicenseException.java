package com.garrarix.b3.server;

import com.valmeren.services.licensing.LicenseException;

/**
 * The server licence of a server runtime could not be obtained.
 */
public class ServerLicenseException extends LicenseException
{
    public ServerLicenseException(String message)
    {
        super(message);
    }
}
