package com.calravio.bdeimpl.java;

import com.calravio.bde.IBdeSelection;
import com.calravio.bdeimpl.generic.BdeSelectionImpl;

/**
 * Selection for a Business Data Entity (BDE), used with the methods of <code>BdeManager</code>.
 */
public class BdeSelection implements IBdeSelection {

	/* Selection implementation */
	private BdeSelectionImpl m_impl;

	public BdeSelection(BdeSelectionImpl selectionImpl) {
		m_impl = selectionImpl;
	}

	public void addSelection(String tag) {
		m_impl.addSelection(tag);
	}

	public BdeSelectionImpl getImpl() {
		return m_impl;
	}
}
