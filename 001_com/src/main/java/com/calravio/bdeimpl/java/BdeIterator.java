package com.calravio.bdeimpl.java;

import com.calravio.bde.BdeCommunicationException;
import com.calravio.bde.BdeException;
import com.calravio.bdeimpl.generic.BdeImplCommunicationException;
import com.calravio.bdeimpl.generic.BdeImplException;
import com.calravio.bdeimpl.generic.BdeImplResultException;
import com.calravio.bdeimpl.generic.BdeProxy;
import com.calravio.bdeimpl.generic.BdeProxyIterator;

/**
 * The <code>BdeIterator</code> class iterates over Business Data Entities (BDEs)
 * fetched through a <code>BdeProxyIterator</code>. Subclasses create the concrete
 * BDE instances.
 * 
 */
public abstract class BdeIterator {

	/**
	 * the Internal Implementation class.
	 */
	private BdeProxyIterator m_impl;
	
	/**
	 * Internal implementation for the Iterator.
	 * 
	 * @param impl internal implementation
	 */
	void setImpl(BdeProxyIterator impl) {
		// This must be set before hasMoreElements or _nextElement is called, because both use
		// m_impl directly.
		m_impl = impl;
	}

	/**
	 * Retrieves whether there are more elements in this enumeration.
	 * 
	 * @return <TR>
	 *         <TD><code>true</code> if there are more elements to be returned.</TD>
	 *         </TR>
	 *         <TR>
	 *         <TD><code>false</code> otherwise.</TD>
	 *         </TR>
	 */
	public boolean hasMoreElements() {
		return m_impl.hasMoreElements();
	}

	/**
	 * Retrieves the next BDE in this enumeration.
	 * 
	 * @return the next BDE in this enumeration.
	 * @throws BdeException An exception occurred when trying to fetch the
	 *           elements/components.
	 * @throws BdeCommunicationException A Communication failure occured while trying
	 *           to fetch the entity.
	 */
	public BusinessDataEntity _nextElement() throws BdeException {
		try {
			// The proxy is fetched before the BDE is created, so a failed fetch creates no
			// wrapper.
			BdeProxy proxy = m_impl.nextProxyElement();
			// The subclass decides the concrete BDE type that wraps each fetched proxy.
			BusinessDataEntity bde = _createBde();
			bde.setImpl(proxy);
			return bde;
		} catch (BdeImplException e) {
			throw new BdeException(e.getMessage());
		} catch (BdeImplCommunicationException e) {
			throw new BdeCommunicationException(e.getMessage());
		} catch (BdeImplResultException e) {
			throw BdeMessage.createResultException(e);
		} catch (Exception e) {
			throw new BdeException(e.getMessage());
		}
	}

	/**
	 * Create the BDE this iterator fetches.
	 * 
	 * @return BDE
	 */
	protected abstract BusinessDataEntity _createBde();

}
