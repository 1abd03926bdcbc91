package com.valmeren.co.dom;

import com.valmeren.co.Sender;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.URI;

/**
 * The sender of a document; replies go to the address in attribute replyTo.
 */
public class SenderImpl extends AddressImpl implements Sender
{
	public static final String TAG = "Sender";

	public SenderImpl()
	{
		super(TAG, "replyTo");
	}

	SenderImpl(BusComponent component)
	{
		super(TAG, "replyTo", component);
	}

	public URI getReplyTo()
	{
		return uri();
	}
}
