package com.selnedor.ta.event;

/**
 * Unchecked through ReceiverException, so callers need not declare or catch it.
 */
public class LicenseException
 extends ReceiverException
{
	
	/**
	 * 
	 * @param p_message Message text
	 * @param p_throwable Embedded Throwable object; may be null
	 */
	public LicenseException( String p_message, Throwable p_throwable )
	{
		super( p_message, p_throwable );
	}
}
