/*
 * Reads the two text values of a message reference by their metadata rows 1 and 2, while row 0
 * names the element. Neither row has facets.
 */
package com.calravio.bdeimpl.java;

import com.calravio.bde.BdeException;
import com.calravio.bde.IBdeMessageReference;

/**
 * This class models the <code>MessageReference</code> component of a message.
 */
public class BdeMessageReference extends BusinessDataEntity implements IBdeMessageReference {

	private final static String s_metaData[][] = {{ "MessageReference" },
	                                              { "messageReferenceType", BusinessDataEntity.TYPE_STRING },
	                                              { "messageReferenceInfo", BusinessDataEntity.TYPE_STRING }};

	BdeMessageReference() {
		super(s_metaData[0][0]);
	}

	public String getMessageReferenceType() throws BdeException {
		// Row 1 supplies the name the proxy looks up. An error of the proxy comes back as
		// BdeException.
		return super.getStringValue(1);
	}

	public String getMessageReferenceInfo() throws BdeException {
		return super.getStringValue(2);
	}

	protected String getMetaData(int x, int y) {
		try {
			return s_metaData[x][y];
		}
		catch (Exception e) {
			// Giving null instead of throwing lets setStringValue count facets from column 2 until
			// the first missing one.
			return null;
		}
	}

	/**
	 * A reference has no components.
	 */
	protected BdeIterator _createComponentIterator(int type) {
		return null;
	}
}
