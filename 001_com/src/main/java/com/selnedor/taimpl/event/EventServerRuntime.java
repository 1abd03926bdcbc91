package com.selnedor.taimpl.event;

import com.garrarix.b3.server.IParameter;
import com.garrarix.b3.server.ServerException;
import com.garrarix.b3.server.ServerLicenseException;
import com.garrarix.b3.server.ServerRuntimeImpl;
import com.selnedor.ta.event.IAuthenticationListener;

/**
 * The server runtime of a string receiver: it holds the receiver's server licence, hands the
 * calls of the event manager to the receiver, lets in the users its authentication listener
 * accepts, and tells the receiver when it is closed.
 */
class EventServerRuntime
 extends ServerRuntimeImpl
{
	private StringReceiver m_receiver;
	private IAuthenticationListener m_authListener;

	/**
	 * @param p_licenseId the product of the server licence
	 * @param p_licenseServerName the name the server requests its licence under
	 * @param p_reserved the receiver gives false; no setting of this runtime depends on it
	 * @throws ServerLicenseException when the licence is not granted
	 */
	EventServerRuntime( StringReceiver p_receiver, int p_licenseId, String p_licenseServerName, boolean p_reserved, IAuthenticationListener p_authListener )
	 throws ServerLicenseException
	{
		super( p_licenseId, p_licenseServerName );
		m_receiver = p_receiver;
		m_authListener = p_authListener;
	}

	void setAuthenticationListener( IAuthenticationListener p_authListener )
	{
		m_authListener = p_authListener;
	}

	public String dispatch( String p_service, String p_operation, IParameter[] p_parameters, IParameter p_result )
	 throws ServerException
	{
		return( m_receiver.onEvent( p_service, p_operation, p_parameters, p_result ) );
	}

	public boolean checkUserIdentity( String p_userName, String p_password )
	{
		return( m_authListener.checkUserNameAndPassword( p_userName, p_password ) );
	}

	/**
	 * The receiver may refuse the close (its control listener), unless it closes the runtime
	 * itself.
	 */
	public void stopServerRuntime()
	{
		m_receiver.onClose();
		super.stopServerRuntime();
	}
}
