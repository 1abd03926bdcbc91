package com.valmeren.co;

/**
 * An error the bus or the server reports in place of a result; its data elements hold the text.
 */
public interface BusError extends Data, CommunicationObject
{
}
