package com.selnedor.ta.event;

/**
 * Obtained from IReceiver.getLogger; receivers pass trace messages as plain strings.
 */
public interface IReceiveLogger
{
	/**
	 * A IReceiver can send messages to this interface; used for tracing purposes etc
	 * 
	 * @param p_message Actual message as <code>java.lang.String</code>
	 */
	public void message( String p_message );
}
