package com.garrarix.b3.legacydirectory;

import com.valmeren.exception.BusException;

/**
 * The directory cannot give what is asked.
 */
public class DirectoryException extends BusException
{
	public DirectoryException(String message)
	{
		super(message);
	}
}
