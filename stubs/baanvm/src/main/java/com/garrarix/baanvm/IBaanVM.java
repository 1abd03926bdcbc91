package com.garrarix.baanvm;

/**
 * Stand-in for the ERP VM bridge's interface to the VM that hosts this Java VM: buckets and queues.
 */
public interface IBaanVM
{
	/**
	 * @return a new bucket holding value, tagged with tag
	 */
	IBucket createBucket(String value, String tag);

	/**
	 * Put a bucket on a queue
	 *
	 * @return 0, or a negative number when the queue does not exist
	 */
	int putBucket(int queue, IBucket bucket);

	/**
	 * Deliver the buckets put on a queue to the listener, one after the other on a thread of the queue
	 *
	 * @throws IllegalArgumentException when the queue does not exist
	 */
	void installListener(int queue, IQueueListener listener);
}
