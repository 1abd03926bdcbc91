/*
 * Forwards each of its IReceiver methods unchanged to a single delegate receiver and returns the
 * delegate's result, so a subclass only has to supply the delegate. The delegate reference is the
 * only state, and every method reads it. setDelegate must therefore run before any other call.
 * Locking, waiting and timeout behaviour all come from the delegate.
 */
package com.selnedor.taimpl.event;

import com.selnedor.ta.event.IAuthenticationListener;
import com.selnedor.ta.event.IReceiveLogger;
import com.selnedor.ta.event.IReceiver;
import com.selnedor.ta.event.IReceiverControlListener;

/**
 * A receiver that hands every control call to the receiver it filters, the delegate, which a
 * subclass sets in its constructor; the subclass turns the delegate's events into its own.
 */
public abstract class FilterReceiver
 implements IReceiver
{
	/**
	 * Null until setDelegate runs, so any method called before that throws NullPointerException.
	 */
	private IReceiver m_delegate;

	/**
	 * May be called again to swap receivers: later calls go to the new delegate, while settings
	 * and listeners passed earlier stay with the old one.
	 */
	protected void setDelegate( IReceiver p_delegate )
	{
		m_delegate = p_delegate;
	}

	/**
	 * Returns the delegate's own lock object, not one belonging to this wrapper, so code
	 * synchronizing on it shares the lock with code using the delegate directly.
	 */
	public Object getStateLock()
	{
		return( m_delegate.getStateLock() );
	}

	public void start()
	{
		m_delegate.start();
	}

	public String startAndGiveReference()
	{
		return( m_delegate.startAndGiveReference() );
	}

	public void pause()
	{
		m_delegate.pause();
	}

	public void stop()
	{
		m_delegate.stop();
	}

	public void pauseAndWait()
	{
		m_delegate.pauseAndWait();
	}

	/**
	 * The timeout's unit and the meaning of the returned flag are whatever the delegate defines.
	 */
	public boolean pauseAndWait( long p_timeout )
	{
		return( m_delegate.pauseAndWait( p_timeout ) );
	}

	public void stopAndWait()
	{
		m_delegate.stopAndWait();
	}

	public boolean stopAndWait( long p_timeout )
	{
		return( m_delegate.stopAndWait( p_timeout ) );
	}

	public boolean isRunning()
	{
		return( m_delegate.isRunning() );
	}

	public boolean isPaused()
	{
		return( m_delegate.isPaused() );
	}

	public boolean isStopped()
	{
		return( m_delegate.isStopped() );
	}

	public void waitForStopped()
	{
		m_delegate.waitForStopped();
	}

	public boolean waitForStopped( long p_timeout )
	{
		return( m_delegate.waitForStopped( p_timeout ) );
	}

	public void setBusComponent( String p_busComponent )
	{
		m_delegate.setBusComponent( p_busComponent );
	}

	public String getBusComponent()
	{
		return( m_delegate.getBusComponent() );
	}

	public void setActivationCallbackPortNr( int p_callbackPortNumber )
	{
		m_delegate.setActivationCallbackPortNr( p_callbackPortNumber );
	}

	public int getActivationCallbackPortNr()
	{
		return( m_delegate.getActivationCallbackPortNr() );
	}

	public void setLicenseId( int p_licenseId )
	{
		m_delegate.setLicenseId( p_licenseId );
	}

	public int getLicenseId()
	{
		return( m_delegate.getLicenseId() );
	}

	public void setLicenceServerName( String p_licenseServerName )
	{
		m_delegate.setLicenceServerName( p_licenseServerName );
	}

	public String getLicenseServerName()
	{
		return( m_delegate.getLicenseServerName() );
	}

	public void setConcurrencyAllowed( boolean p_isConcurrencyAllowed )
	{
		m_delegate.setConcurrencyAllowed( p_isConcurrencyAllowed );
	}

	public boolean isConcurrencyAllowed()
	{
		return( m_delegate.isConcurrencyAllowed() );
	}

	public IReceiveLogger getLogger()
	{
		return( m_delegate.getLogger() );
	}

	/**
	 * The listener is installed on the delegate; this wrapper keeps no copy of it.
	 */
	public void setAuthenticationListener( IAuthenticationListener p_authenticationListener )
	{
		m_delegate.setAuthenticationListener( p_authenticationListener );
	}

	public void setControlListener( IReceiverControlListener p_controlListener )
	{
		m_delegate.setControlListener( p_controlListener );
	}
}
