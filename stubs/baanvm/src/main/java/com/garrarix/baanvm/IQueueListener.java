package com.garrarix.baanvm;

/**
 * Stand-in for the ERP VM bridge's queue listener: gets each bucket put on the queue it listens to.
 */
public interface IQueueListener
{
	void onReceive(IBucket bucket);
}
