package com.garrarix.ow.xmlconnector.dispatcher;

/**
 * A request message given to the dispatcher
 */
public interface IRequest
{
	/**
	 * Call the object's method
	 *
	 * @return the reply, holding the ObjectMethodResponse
	 * @throws FaultException when the object or its method answers with a fault
	 * @throws RequestException when the request message is not valid
	 */
	public IReply execute() throws FaultException, RequestException;
}
