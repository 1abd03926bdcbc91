package com.valmeren.baanC;

import com.garrarix.baanvm.BaanVM;
import com.garrarix.baanvm.IBaanVM;
import com.garrarix.baanvm.IBucket;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;

/**
 * Helpers for the buckets sent back to BaanVM: a message is tagged Ok, an error Failed
 */
public class BucketUtils
{
	private static final ILogger s_logger = LoggerFactory.createLogger("com.valmeren.baanC", "BucketUtils");

	private static final String POS_RESULT_TAG = "Ok";
	private static final String NEG_RESULT_TAG = "Failed";

	private static IBaanVM s_iBaanVm = null;

	/**
	 * @return the interface to the BaanVM hosting this Java VM
	 * @throws BaanVMNotInstalledException when no BaanVM hosts it
	 */
	public static synchronized IBaanVM getBaanVMInterface() throws BaanVMNotInstalledException
	{
		if (s_iBaanVm == null)
		{
			s_iBaanVm = BaanVM.getBaanVM();
			if (s_iBaanVm == null)
			{
				throw new BaanVMNotInstalledException("No BaanVM hosts this Java VM");
			}
		}
		return s_iBaanVm;
	}

	public static IBucket newMessage(String message)
	{
		return baanVM().createBucket(message, POS_RESULT_TAG);
	}

	public static IBucket newError(String message)
	{
		return baanVM().createBucket(message, NEG_RESULT_TAG);
	}

	/**
	 * Put a bucket on a BaanVM queue; a failure is only logged
	 */
	public static void send(int queue, IBucket bucket)
	{
		int res = baanVM().putBucket(queue, bucket);
		if (res < 0)
		{
			s_logger.errorMessage("Failed to put bucket on queue " + queue + " (" + res + "): " + bucket);
		}
	}

	/**
	 * The buckets are made for a BaanVM, so without one there is nothing to answer to
	 */
	private static IBaanVM baanVM()
	{
		try
		{
			return getBaanVMInterface();
		}
		catch (BaanVMNotInstalledException e)
		{
			throw new IllegalStateException(e.getMessage());
		}
	}
}
