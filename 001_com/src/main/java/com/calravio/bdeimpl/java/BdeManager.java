package com.calravio.bdeimpl.java;

import com.garrarix.b3impl.boi1.UserSession;
import com.calravio.bde.BdeCommunicationException;
import com.calravio.bde.BdeException;
import com.calravio.bde.BdeResultException;
import com.calravio.bde.IBdeFilter;
import com.calravio.bde.IBdeMessageIterator;
import com.calravio.bde.IBdeSelection;
import com.calravio.bdeimpl.generic.BdeFilterImpl;
import com.calravio.bdeimpl.generic.BdeImplCommunicationException;
import com.calravio.bdeimpl.generic.BdeImplException;
import com.calravio.bdeimpl.generic.BdeImplResultException;
import com.calravio.bdeimpl.generic.BdeProxy;
import com.calravio.bdeimpl.generic.BdeProxyIterator;
import com.calravio.bdeimpl.generic.BdeProxyManager;
import com.calravio.bdeimpl.generic.BdeSelectionImpl;

/**
 * The
 * <code>BdeManager</code> class provides the ability to invoke the business logic specific to
 * the Business Data Entity it represents.
 */
public abstract class BdeManager {

	/**
	 * Processing scope: request.
	 */
	public int PROCESSING_SCOPE_REQUEST = 0;

	/**
	 * Processing scope: BDE.
	 */
	public int PROCESSING_SCOPE_BDE = 1;

	/**
	 * Processing scope: BDE component.
	 */
	public int PROCESSING_SCOPE_BDE_COMPONENT = 2;

	/**
	 * Processing scope: not applicable.
	 */
	public int PROCESSING_SCOPE_NOT_APPLICABLE = 3;

	/**
	 * The proxy manager implementation.
	 */
	protected BdeProxyManager m_impl;

	/**
	 * Constructor.
	 * 
	 * @throws BdeException
	 */
	public BdeManager() throws BdeException {
		super();
		try {
			// The abstract _getPrimaryKeys and _getBdeName run during construction, before
			// subclass fields are initialised, so their results must not depend on instance
			// fields.
			m_impl = new BdeProxyManager(_getPrimaryKeys(), _getBdeName());
		} catch (BdeImplCommunicationException bice) {
			// In the constructor, initialize, ping, close and addToUserSession, a communication
			// failure is reported as a plain BdeException, not as a BdeCommunicationException.
			throw new BdeException(bice.getMessage());
		}
	}
	
	/**
	 * Initializes the Business Data Entity Manager.
	 * 
	 * @param dbcontext Context used to initialize the business data entity manager.
	 * @throws BdeException A Communication failure occured while trying
	 *           to initialize the business data entity.
	 */
	public void initialize(String dbcontext) throws BdeException {
		try {
			m_impl.initialize(dbcontext);
		} catch (BdeImplCommunicationException bice) {
			throw new BdeException(bice.getMessage());
		}
	}

	/**
	 * Sets the connection idle timeout.
	 * 
	 * @param timeout
	 */
	public void setTimeOut(long timeout) {
		m_impl.setTimeOut(timeout);
	}
	
	/**
	 * Returns the connection idle timeout.
	 * 
	 * @return timeout
	 */
	public long getTimeOut() {
		return m_impl.getTimeOut();
	}
	
	/**
	 * @return iterator fetch size
	 */
	public int getIteratorFetchSize() {
		return m_impl.getIteratorFetchSize();
	}
	
	/**
	 * Set the iterator fetch size.
	 * 
	 * @param fetchSize iterator fetch size
	 */
	public void setIteratorFetchSize(int fetchSize) {
		m_impl.setIteratorFetchSize(fetchSize);
	}
	
	/**
	 * Check if the connection is still available.
	 * 
	 * @throws BdeException An exception occurred during the connection.
	 */
	public void ping() throws BdeException {
		try {
			m_impl.ping();
		} catch (BdeImplCommunicationException bice) {
			throw new BdeException(bice.getMessage());
		}
	}
	
	/**
	 * Disconnect with the Manager.
	 * 
	 * @throws BdeException A Communication failure occured while trying
	 *           to disconnect.
	 */
	public void close() throws BdeException {
		try {
			m_impl.close();
		} catch (BdeImplCommunicationException bice) {
			throw new BdeException(bice.getMessage());
		}
	}

	/**
	 * Add the object to the user-session.
	 * 
	 * @param userSession User session
	 */
	void addToUserSession(UserSession userSession) throws BdeException {
		try {
			m_impl.addToUserSession(userSession);
		} catch (BdeImplCommunicationException bice) {
			throw new BdeException(bice.getMessage());
		}
	}

	/**
	 * Returns the implementation class for this object.
	 * 
	 * @return Implementation class for this object.
	 */
	BdeProxyManager getImpl() {
		return m_impl;
	}

	/**
	 * Associates an <code>IBdeSelection</code> with this <code>IBdeManager</code>.
	 * 
	 * @param bdeSelection The <code>IBdeSelection</code>.
	 */
	public void setSelection(IBdeSelection bdeSelection) {
		BdeSelectionImpl impl = null;
		if (bdeSelection != null)
			impl = ((BdeSelection) bdeSelection).getImpl();
		m_impl.setSelection(impl);
	}

	/**
	 * Associates an <code>IBdeFilter</code> with this <code>IBdeManager</code>.
	 * 
	 * @param bdeFilter The <code>IBdeFilter</code>, or <code>null</code> to clear it.
	 */
	public void setFilter(IBdeFilter bdeFilter) {
		BdeFilterImpl impl = null;
		if (bdeFilter != null)
			impl = ((BdeFilter) bdeFilter).getImpl();
		m_impl.setFilter(impl);
	}

	/**
	 * Tests if this is information messages available for this
	 * <code>IBdeManager</code>.
	 * 
	 * @return <TR>
	 *         <TD><code>true</code>, if there are information messages available.</TD>
	 *         </TR>
	 *         <TR>
	 *         <TD><code>false</code> otherwise.</TD>
	 */
	public boolean hasInformation() {
		return m_impl.hasInformation();
	}

	/**
	 * Clears all the information messages of this <code>IBdeManager</code>.
	 * 
	 * @see #getInformation
	 */
	public void clearInformation() {
		m_impl.clearInformation();
	}

	/**
	 * Returns all the information messages of this <code>IBdeManager</code>.
	 * 
	 * @see #clearInformation
	 * @exception BdeException The <code>IBdeMessageIterator</code> cannot be
	 *            returned.
	 * @return The <code>IBdeMessageIterator</code> to iterate over the information.
	 */
	public IBdeMessageIterator getInformation() throws BdeException {
		// The cast on return requires BdeMessageIterator to implement IBdeMessageIterator as well
		// as extend BdeIterator.
		BdeIterator iter = new BdeMessageIterator();
		iter.setImpl(m_impl.getInformation()); // Proxy is set and iterator returned
		return (IBdeMessageIterator) iter;
	}

	/**
	 * Create a new iterator beloning to this Manager.
	 * 
	 * @param fetchChunk fetch chunk
	 * @return iterator
	 * @throws BdeCommunicationException
	 * @throws BdeResultException
	 * @throws BdeException
	 */
	protected BdeIterator list(int fetchChunk) throws BdeCommunicationException, BdeResultException, BdeException {
		try {
			// The chunk size and this manager's BDE name are fixed when the iterator is created;
			// later calls to setIteratorFetchSize do not change the value passed here.
			BdeProxyIterator iter = new BdeProxyIterator(m_impl, fetchChunk, _getBdeName());
			// The subclass supplies the typed iterator, and it only wraps the proxy iterator.
			BdeIterator it = _createIterator();
			it.setImpl(iter);
			return it;
		} catch (Exception e) {
			throw processBdeImplException(e);
		}
	}
	
	/**
	 * Create an empty BDE.
	 * 
	 * @return empty BDE
	 */
	protected abstract BusinessDataEntity _createBde();
	
	/**
	 * Create an empty iterator this Manager will fill.
	 * 
	 * @return empty iterator
	 */
	protected abstract BdeIterator _createIterator();
	
	/**
	 * Get the BDE-name.
	 * 
	 * @return BDE name
	 */
	protected abstract String _getBdeName();
	
	/**
	 * Get the primary key-names for the BDE.
	 * 
	 * @return primary key names
	 */
	protected abstract String _getPrimaryKeys();

	/**
	 * Show a Business Data Entity instance. A new instance of this Business Data Entity will be
	 * retrieved from the back-end based on the bdeInstance that is passed in as the
	 * argument.
	 * 
	 * @param bdeInstance The existing Business Data Entity instance.
	 * @return The Business Data Entity instance.
	 * @throws BdeCommunicationException A communication failure occurred while
	 *           trying to show the entity.
	 * @throws BdeResultException if a valid Business Data Entity instance cannot be
	 *           retrieved.
	 * @throws BdeException An exception occurred during the connection.
	 */
	protected BusinessDataEntity show(BusinessDataEntity bdeInstance) throws BdeCommunicationException, BdeResultException, BdeException {
		try {
			// A null bdeInstance throws NullPointerException inside the try, and callers receive
			// it as a BdeException.
			BdeProxy proxy = m_impl.executeShow(bdeInstance.getImpl());
			// A new BDE wraps the returned proxy, and this method does not update the argument.
			BusinessDataEntity instance = _createBde();
			instance.setImpl(proxy);
			return instance;
		} catch (Exception e) {
			throw processBdeImplException(e);
		}
	}

	/**
	 * Create a Business Data Entity instance. A new instance of this Business Data Entity will be
	 * created in the back-end, based on the bdeInstance that is passed in as the
	 * argument.
	 * 
	 * @param bdeInstance The existing Business Data Entity instance
	 * @throws BdeCommunicationException A communication failure occurred while
	 *           trying to create the entity.
	 * @throws BdeResultException if the back-end reports an error.
	 * @throws BdeException An exception occurred during the connection.
	 */
	protected void create(BusinessDataEntity bdeInstance) throws BdeCommunicationException, BdeResultException, BdeException {
		try {
			m_impl.executeCreate(bdeInstance.getImpl());
		} catch (Exception e) {
			throw processBdeImplException(e);
		}
	}

	/**
	 * Change a Business Data Entity instance in the back-end, based on the
	 * bdeInstance that is passed in as the argument.
	 * 
	 * @param bdeInstance The existing Business Data Entity instance
	 * @throws BdeCommunicationException A communication failure occurred while
	 *           trying to change the entity.
	 * @throws BdeResultException if the back-end reports an error.
	 * @throws BdeException An exception occurred during the connection.
	 */
	protected void change(BusinessDataEntity bdeInstance) throws BdeCommunicationException, BdeResultException, BdeException {
		try {
			m_impl.executeChange(bdeInstance.getImpl());
		} catch (Exception e) {
			throw processBdeImplException(e);
		}
	}

	/**
	 * Delete a Business Data Entity instance in the back-end, based on the
	 * bdeInstance that is passed in as the argument.
	 * 
	 * @param bdeInstance A Business Data Entity instance
	 * @throws BdeCommunicationException A communication failure occurred while
	 *           trying to delete the entity.
	 * @throws BdeResultException if the back-end reports an error.
	 * @throws BdeException An exception occurred during the connection.
	 */
	protected void delete(BusinessDataEntity bdeInstance) throws BdeCommunicationException, BdeResultException, BdeException {
		try {
			m_impl.executeDelete(bdeInstance.getImpl());
		} catch (Exception e) {
			throw processBdeImplException(e);
		}
	}

	/**
	 * Apply a method for a Business Data Entity instance, based on the bdeInstance
	 * that is passed in as the argument.
	 * 
	 * @param bdeInstance A Business Data Entity instance
	 * @param methodId Supplied method identifier.
	 * @throws BdeCommunicationException A communication failure occurred while
	 *           trying to apply the method to the entity.
	 * @throws BdeResultException if the back-end reports an error.
	 * @throws BdeException An exception occurred during the connection.
	 */
	protected void specific(BusinessDataEntity bdeInstance, String methodId)
			throws BdeCommunicationException, BdeResultException, BdeException {
		try {
			m_impl.executeSpecific(bdeInstance.getImpl(), methodId);
		} catch (Exception e) {
			throw processBdeImplException(e);
		}
	}

	/**
	 * Translate a BdeImpl-Exception to a usual BDE-Exception.
	 * 
	 * @param e BdeImpl-Exception
	 * @return BDE-Exception
	 */
	private BdeException processBdeImplException(Exception e) {
		// The checks run in this order, and anything unmatched becomes a BdeException carrying
		// only the message. The exception is returned rather than thrown, so callers can write
		// "throw processBdeImplException(e)".
		if (e instanceof BdeImplException)
			return new BdeException(e.getMessage());
		else if (e instanceof BdeImplCommunicationException)
			return new BdeCommunicationException(e.getMessage());
		else if (e instanceof BdeImplResultException)
			return BdeMessage.createResultException((BdeImplResultException) e);
		return new BdeException(e.getMessage());
	}

	/**
	 * Set the scope-processing.
	 * 
	 * @param scope
	 * @throws BdeException
	 */
	public void setProcessingScope(int scope) throws BdeException {

		try {
			// The scope values are the PROCESSING_SCOPE fields, 0 to 3.
			m_impl.setProcessingScope(scope);
		} catch (Exception e) {
			throw processBdeImplException(e);
		}
	}

	/**
	 * Return if a specific scope is supported.
	 * 
	 * @param scope
	 * @throws BdeException
	 */
	public boolean supportsProcessingScope(int scope) throws BdeException {
		try {
			return m_impl.supportsProcessingScope(scope);
		} catch (Exception e) {
			throw processBdeImplException(e);
		}
	}

	/**
	 * Return if the Manager supports references or not.
	 * 
	 * @return support
	 * @throws BdeException
	 */
	public boolean supportsReferentialIntegrity() throws BdeException {
		try {
			return m_impl.supportsReferentialIntegrity();
		} catch (Exception e) {
			throw processBdeImplException(e);
		}
	}

	/**
	 * Enable or disable the automatic handling of references. When disabled, use
	 * createReference/deleteReference to handle the references.
	 * 
	 * @param autoReferences
	 */
	public void automaticReferences(boolean autoReferences) {
		// This call has no try block, and the setting is passed straight to the implementation.
		m_impl.automaticReferences(autoReferences);
	}

	/**
	 * Create a reference.
	 * 
	 * @param reference Business Data Entity-reference
	 * @throws BdeException
	 */
	public void createReference(BusinessDataEntity reference) throws BdeException {
		try {
			// According to automaticReferences, this is meant for use when automatic handling of
			// references is disabled.
			m_impl.createReference(reference.getImpl());
		} catch (Exception e) {
			throw processBdeImplException(e);
		}
	}

	/**
	 * Delete a reference.
	 * 
	 * @param reference Business Data Entity-reference
	 * @throws BdeException
	 */
	public void deleteReference(BusinessDataEntity reference) throws BdeException {
		try {
			m_impl.deleteReference(reference.getImpl());
		} catch (Exception e) {
			throw processBdeImplException(e);
		}
	}
}
