package com.selnedor.ta.event;

/**
 * This class contains some characteristics of all <i>receivers</i>
 */
public interface IReceiver
{
	/**
	 * Return lock object used to synchronize the start, pause etc.
	 * methods.<br> 
	 * The lock object does not lock other methods. If it is required to prevent that
	 * a thread accesses an <i>Receiver</i> then these calls are also
	 * synchronized by the respective lock object.
	 *
	 * @return The lock object.
	 */
	public Object getStateLock();	
	
	/** 
	 * Starts the receive threads.<br>
	 * After start the events received until stop() or pause() is called or an error occurs.
	 * @callback fires after startup all threads and before the first event will delivered.
	 */
	public void start();	
	
	/** 
	 * Start thread to deliver Events and returns.
	 * @return Start result: empty means no error, otherwise error reason as string are returned  
	 */
	public String startAndGiveReference();
	
	/** 
	 * Suspend the thread - Pause
	 * @callback
	 *  can be used to close existing connection, to prevent from idle and broken connections;<br>
	 */
	public void pause();

	/** 
	 * stops the delivery project and the actual thread
	 *  
	 */
	public void stop();

	/** 
	 * Suspend the thread to deliver Events and wait until all thread are suspended 
	 * 
	 * @see #pause()
	 */	
	public void pauseAndWait();

	/** 
	 * Suspend the thread and wait until suspend state or time is expired
	 * 
	 * @param timeout Maximal wait time in milliseconds
	 * @return true = suspended, false = not suspended
	 * @see #pause()
	 */	
	public boolean pauseAndWait( long timeout );

	/** 
	 * Stop the thread 
	 * 
	 * @callback
	 * @see #stop()
	 */	
	public void stopAndWait();

	/** 
	 * Stop the thread and wait until stopped state or time is expired
	 * 
	 * @param timeout Maximal wait time in milliseconds
	 * @return true = stopped, false = not stopped
	 * @see #stop()
	 */	
	public boolean stopAndWait( long timeout );
	
	/** 
	 * @return Return running state: true = running; false = stopped or paused
	 */
	public boolean isRunning();
	
	/** 
	 * @return Return paused state: true = paused; false = otherwise
	 */
	public boolean isPaused();

	/** 
	 * @return Return stopped state: true = stopped; false = otherwise
	 */
	public boolean isStopped();
	
	/**
	 * Wait for stopped state
	 * @see #stop()
	 */
	public void waitForStopped();

	/**
	 * Wait for stopped state or time is expired
	 * 
	 * @param timeout Maximal wait time in milliseconds
	 * 
	 * @see #stop()
	 * @return true = stopped, false = not stopped
	 */
	public boolean waitForStopped( long timeout);
	
	/** 
	 * Set bus component for receiver 
	 * @param p_busComponent Bus component
	 */
	public void setBusComponent( String p_busComponent );

	/** 
	 * Get bus component for receiver 
	 * @return Bus component
	 */
	public String getBusComponent();

	/** Activation call back port number: 0 = server port number, 1 = busComps port number */
	public void setActivationCallbackPortNr( int p_callbackPortNumber );
	
	/** Get Activation call back port number: 0 = server port number, 1 = busComps port number */
	public int getActivationCallbackPortNr();

	/** Set Baan ERP License ID */
	public void setLicenseId( int p_licenseId );
	
	/** Get Baan ERP License ID */
	public int getLicenseId();
	
	/** Set Baan ERP License Server */
	public void setLicenceServerName( String p_licenseServerName );
	
	/** Get Baan ERP License Server*/
	public String getLicenseServerName();
	
	/** set true if concurrency is allowed, otherwise false*/
	public void setConcurrencyAllowed( boolean p_isConcurrencyAllowed );
	
	/** @return true, if concurrency is allowed; otherwise false */
	public boolean isConcurrencyAllowed();
	
	/** Get logger object */
	public IReceiveLogger getLogger();
	
	/**
	 * Controls the access to the server
	 * @param p_authenticationListener Listener to do the authentication validation
	 */
	public void setAuthenticationListener( IAuthenticationListener p_authenticationListener );

	/**
	 * Control the receiver
	 * @param p_controlListener Control listener
	 */
	public void setControlListener( IReceiverControlListener p_controlListener );
	
}
