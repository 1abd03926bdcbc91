package com.selnedor.ta.event;

/**
 * A <code>IDomReceiver</code> performs periodical or continuously delivery of <i>events</i>,
 * which are represented by DOM-Nodes.<br> 
 * For each received event an 
 * <code>IDomEvent</code> is created and passed to the <code>IDomEventListener</code>. 
 */
public interface IDomReceiver
 extends IReceiver
{
	/**
	 * Control the caller of the callback methods (onEvent etc).
	 *
	 * @param p_listener Listener object; 'null' means no callback methods.
	 */
	public void setListener( IDomEventListener p_listener );

}
