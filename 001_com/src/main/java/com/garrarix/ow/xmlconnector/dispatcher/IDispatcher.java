package com.garrarix.ow.xmlconnector.dispatcher;

import org.w3c.dom.Element;

/**
 * The XML connector's dispatcher: takes request messages for objects and their methods.
 */
public interface IDispatcher
{
	/**
	 * @param requestMsg a disp:RequestMsg holding Object, Method and ObjectMethodRequest
	 * @return the request, to be executed
	 */
	public IRequest newRequest(Element requestMsg);

	/**
	 * Release what the dispatcher holds
	 */
	public void close();
}
