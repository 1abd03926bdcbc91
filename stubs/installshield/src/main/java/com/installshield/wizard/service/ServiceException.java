package com.installshield.wizard.service;

/**
 * Stand-in for the installer engine's service exception: a wizard service could not be had or
 * failed.
 */
public class ServiceException extends Exception
{
	public ServiceException(String message)
	{
		super(message);
	}
}
