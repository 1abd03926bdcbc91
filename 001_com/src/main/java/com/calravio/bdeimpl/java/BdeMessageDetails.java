/*
 * Gives typed access to the detail messages of a message. Row 1 of the metadata table names the
 * Message component, and getMessages lists it through the base class, which fills the
 * BdeMessageIterator that _createComponentIterator returns.
 */
package com.calravio.bdeimpl.java;

import com.calravio.bde.IBdeMessageDetails;
import com.calravio.bde.IBdeMessageIterator;

/**
 * This class models the <code>MessageDetails</code> component of a message: the detail messages.
 */
public class BdeMessageDetails extends BusinessDataEntity implements IBdeMessageDetails {

	private final static String s_metaData[][] = {{ "MessageDetails" },
	                                              { "Message", BusinessDataEntity.TYPE_COMPONENT }};

	BdeMessageDetails() {
		super(s_metaData[0][0]);
	}

	public IBdeMessageIterator getMessages() {
		return (IBdeMessageIterator) super.listComponents(1);
	}

	protected String getMetaData(int x, int y) {
		try {
			return s_metaData[x][y];
		}
		catch (Exception e) {
			// Any index outside the table ends here as null, so the base class's facet scan stops
			// at the first missing column.
			return null;
		}
	}

	protected BdeIterator _createComponentIterator(int type) {
		return new BdeMessageIterator();
	}
}
