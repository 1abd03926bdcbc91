package com.valmeren.co;

/**
 * An error of the database behind a server.
 */
public interface SQLError extends BusinessElement
{
	public String getMessage();

	public String getState();

	public int getErrorCode();
}
