package com.selnedor.ta.event;

/**
 * Interface to control Receiver state.<br><br>
 *
 * Implementations should not assume that the method is called by a 
 * particular thread, or that the same thread is used from event to event.
 */
public interface IReceiverControlListener
{

	/** 
	 * This method is synchronously called when one of the close methods
	 * from <code>IReceiver</code> was called. Here the user can decide the
	 * stop the <code>IReceiver</code> or not. This method only will called
	 * when the <code>IReceiver</code> don't start a delivery project.
	 * 
	 * @return true: Receiver is stopped; else no changes in the actual state
	 * 
	 * @see com.selnedor.ta.event.IReceiver#stop()
	 * @see com.selnedor.ta.event.IReceiver#stopAndWait()
	 * @see com.selnedor.ta.event.IReceiver#stopAndWait(long)
	 */
	public boolean onClose();
}
