package com.selnedor.taimpl.event;

import com.selnedor.ta.event.IReceiver;

/**
 * A receiver that delivers its events as XML text.
 */
public interface IStringReceiver
 extends IReceiver
{
	/**
	 * @param p_listener Listener object, not null; only accepted while paused or stopped
	 */
	public void setListener( IStringEventListener p_listener );
}
