package com.calravio.bdeimpl.baanerp;

import com.garrarix.baanvm.IBucket;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.baanC.BucketUtils;

/**
 * ListenerFactory performs the initialisation of the BaanERP Adapter. For now, it has
 * only a static function to start the Bshell listener. 
 *  
 */
public class ListenerFactory
{
	private static final ILogger s_logger = LoggerFactory.createLogger(ListenerFactory.class);

	/**
	 * Static initializers run in textual order, so s_logger is created before the application name
	 * is set.
	 */
	static
	{
		LoggerFactory.setApplicationName(LoggerFactory.APP_BAANERP_ADAPTER);
	}

	/**
	 * startBdeClientListener will install a listener for the adapter dedicated to the
	 * adaption of java BDE calls to BaanERP calls.
	 * Communication with BaanERP is established with two queues: callQueue is a queue
	 * that can be used to send messages to the client (eg. bshell) to which we will talk.
	 * jvmQueue will be used by this adapter to receive messages.
	 * @param jvmQueue int value of the queue to be used for communication from BaanERP to the adapter
	 * @param callQueue int value of the queue to be used for communication from the adapter to BaanERP
	 */
	public static void startBdeClientListener(int jvmQueue, int callQueue)
	{
		s_logger.message("entering startBdeClientListener");

		IBucket bucket = null;
		try
		{
			// The Listener constructor takes the outgoing queue first, so callQueue carries
			// replies and jvmQueue carries incoming requests.
			Listener bdeListener = new Listener(callQueue, jvmQueue);
			BucketUtils.getBaanVMInterface().installListener(jvmQueue, bdeListener);
			s_logger.message("Installed BDE BaanERP listener");
			bucket = BucketUtils.newMessage("Ok");
		}
		catch(Exception e)
		{
			s_logger.errorMessage("Failed to install BDE BaanERP listener listener: " + e);
			bucket = BucketUtils.newError(e.toString());
		}
		
		s_logger.message("Sending back message to bshell on queue nr '" + callQueue + "'");
		// A reply is sent whether or not installation succeeded: "Ok" on success, or an error
		// bucket with the exception text.
		BucketUtils.send(callQueue, bucket);
	}	
}
