/*
 * Holds the response message element built for an executed request and returns it unchanged from
 * getResponseMsg.
 */
package com.garrarix.owimpl.xmlconnector.dispatcher;

import com.garrarix.ow.xmlconnector.dispatcher.IReply;

import org.w3c.dom.Element;

/**
 * The reply of an executed request
 */
class ReplyImpl implements IReply
{
	private final Element m_responseMsg;

	ReplyImpl(Element responseMsg)
	{
		m_responseMsg = responseMsg;
	}

	public Element getResponseMsg()
	{
		return m_responseMsg;
	}
}
