package com.valmeren.services.directory;

import com.valmeren.exception.BusException;

/**
 * A bus component or one of its attributes cannot be had from the directory.
 */
public class DirectoryException extends BusException
{
	public DirectoryException(String message)
	{
		super(message);
	}
}
