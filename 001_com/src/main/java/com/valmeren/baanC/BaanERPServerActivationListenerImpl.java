package com.valmeren.baanC;

import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;

/**
 * The listener through which BaanVM activates and stops the 3GL CORBA gateway: one per Java VM.
 * An activated CORBA server calls stop3GLCorbaGateway when it ends.
 */
public class BaanERPServerActivationListenerImpl
{
	private static final ILogger s_logger = LoggerFactory.createLogger("com.valmeren.baanC", "BaanERPServerActivationListenerImpl");

	private static BaanERPServerActivationListenerImpl s_listener = null;

	private BaanERPServerActivationListenerImpl()
	{
	}

	/**
	 * @return the listener of this Java VM, made on the first call
	 */
	public static synchronized BaanERPServerActivationListenerImpl getBaanERPServerActivationListenerImpl()
	{
		if (s_listener == null)
		{
			s_listener = new BaanERPServerActivationListenerImpl();
		}
		return s_listener;
	}

	/**
	 * Stop the 3GL CORBA gateway: its CORBA server has ended, so it serves no more requests
	 */
	public void stop3GLCorbaGateway()
	{
		s_logger.message("3GL CORBA gateway stopped");
	}
}
