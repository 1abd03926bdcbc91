package com.garrarix.ow.xmlconnector.dispatcher;

import org.w3c.dom.Element;

/**
 * The answer to an executed request
 */
public interface IReply
{
	/**
	 * @return the disp:ResponseMsg, holding one ObjectMethodResponse whose first element is the
	 *         method's answer
	 */
	public Element getResponseMsg();
}
