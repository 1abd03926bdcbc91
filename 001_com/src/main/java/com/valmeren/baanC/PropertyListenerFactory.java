package com.valmeren.baanC;

import com.garrarix.baanvm.IBucket;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;

/**
 * Starts the listener that answers the property buckets of BaanVM
 */
public class PropertyListenerFactory
{
	private static final ILogger s_logger = LoggerFactory.createLogger("com.valmeren.baanC", "PropertyListenerFactory");

	/**
	 * Install the property listener on jvmQueue; it replies on callQueue. The outcome goes back on
	 * callQueue: "Ok", or an error bucket with the exception text.
	 * @param jvmQueue int value of the queue to be used for communication from BaanVM to the listener
	 * @param callQueue int value of the queue to be used for communication from the listener to BaanVM
	 */
	public static void startPropertyListener(int jvmQueue, int callQueue)
	{
		IBucket bucket = null;
		try
		{
			BucketUtils.getBaanVMInterface().installListener(jvmQueue, new PropertyListenerImpl(callQueue, jvmQueue));
			s_logger.message("Installed property listener");
			bucket = BucketUtils.newMessage("Ok");
		}
		catch(Exception e)
		{
			s_logger.errorMessage("Failed to install property listener: " + e);
			bucket = BucketUtils.newError(e.toString());
		}
		BucketUtils.send(callQueue, bucket);
	}
}
