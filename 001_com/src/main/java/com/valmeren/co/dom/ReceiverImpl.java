package com.valmeren.co.dom;

import com.valmeren.co.Receiver;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.URI;

/**
 * The receiver of a document; it is sent to the address in attribute sentTo.
 */
public class ReceiverImpl extends AddressImpl implements Receiver
{
	public static final String TAG = "Receiver";

	public ReceiverImpl()
	{
		super(TAG, "sentTo");
	}

	ReceiverImpl(BusComponent component)
	{
		super(TAG, "sentTo", component);
	}

	public URI getSentTo()
	{
		return uri();
	}
}
