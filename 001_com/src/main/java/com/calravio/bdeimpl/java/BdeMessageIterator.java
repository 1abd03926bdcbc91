package com.calravio.bdeimpl.java;

import com.calravio.bde.BdeException;
import com.calravio.bde.IBdeMessage;
import com.calravio.bde.IBdeMessageIterator;

/**
 * Iterates over the messages of a manager's information or of a message's details.
 */
public class BdeMessageIterator extends BdeIterator implements IBdeMessageIterator {

	public IBdeMessage nextElement() throws BdeException {
		return (IBdeMessage) _nextElement();
	}

	protected BusinessDataEntity _createBde() {
		return new BdeMessage();
	}
}
