package com.valmeren.co.dom;

import com.valmeren.co.Header;
import com.valmeren.co.Receiver;
import com.valmeren.co.Sender;
import com.valmeren.services.guid.Guid;

/**
 * The header: attributes correlationId and processId; Sender, Receiver, UserInfo, LicenseInfo
 * and ContentInfo elements inside.
 */
public class HeaderImpl extends BusinessElementImpl implements Header
{
	public static final String TAG = "Header";

	public HeaderImpl()
	{
		super(TAG);
	}

	public Guid getCorrelationId()
	{
		String id = attribute("correlationId");
		return id == null ? null : new Guid(id);
	}

	public Guid generateNewCorrelationId()
	{
		Guid id = Guid.createGuid();
		setAttribute("correlationId", id.toString());
		return id;
	}

	public String getProcessId()
	{
		return attribute("processId");
	}

	public void setProcessId(String processId)
	{
		attribute("processId", processId);
	}

	public Sender getSender()
	{
		return (Sender) firstChild(Sender.class);
	}

	public Receiver getReceiver()
	{
		return (Receiver) firstChild(Receiver.class);
	}

	/**
	 * The header of a reply: same correlation and process id; the sender becomes the receiver
	 * and the receiver the sender.
	 */
	HeaderImpl createReplyHeader()
	{
		HeaderImpl reply = new HeaderImpl();
		reply.attribute("correlationId", attribute("correlationId"));
		reply.attribute("processId", attribute("processId"));
		SenderImpl sender = (SenderImpl) getSender();
		ReceiverImpl receiver = (ReceiverImpl) getReceiver();
		if (receiver != null)
			reply.appendChild(receiver.copyInto(new SenderImpl()));
		if (sender != null)
			reply.appendChild(sender.copyInto(new ReceiverImpl()));
		return reply;
	}
}
