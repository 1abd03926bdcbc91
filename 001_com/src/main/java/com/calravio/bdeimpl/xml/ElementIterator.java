package com.calravio.bdeimpl.xml;

import com.valmeren.xml.util.DOMConverter;
import com.calravio.bde.BdeCommunicationException;
import com.calravio.bde.BdeException;
import com.calravio.bdeimpl.generic.BdeImplCommunicationException;
import com.calravio.bdeimpl.generic.BdeImplResultException;
import com.calravio.bdeimpl.generic.BdeIteratorImpl;
import com.calravio.bdeimpl.java.BdeMessage;

import org.w3c.dom.Element;

/**
 * Class for BDE Iterator for xml access to the BDE Java way. All xml is
 * processed with DOM.
 */

public class ElementIterator
{
	private BdeIteratorImpl m_impl;

	/**
	 * Supplied by the creator. ElementEvent passes one bound to its event document; ElementManager
	 * passes its shared converter, which has no document.
	 */
	private DOMConverter m_domconverter = null;

	/**
	 * Construct the ElementIterator.
	 * 
	 */
	public ElementIterator(
			DOMConverter domconverter
	)
	{
		m_domconverter = domconverter;
	}

	/**
	 * set the BdeIteratorImpl in the current class to enable work.
	 */
	void setImpl(
		BdeIteratorImpl impl
	)
	{
		// Until this is set, hasMoreElements returns false, and nextElement throws a BdeException
		// because m_impl is null.
		m_impl = impl;
	}

	/**
	 * Check if iterator has more elements to read
	 * @return boolean indicating more elements to read: true
	 * 			if no more this function will return false
	 */
	public boolean hasMoreElements()
	{
		if (m_impl == null) return false;
		return m_impl.hasMoreElements();
	}

	/**
	 * The next element of the iterator.
	 * 
	 * @return Element with the value. If null is returned there are no more
	 *         elements in the Iterator. Use <code>hasMoreElements()</code> to
	 *         check for more elements. Otherwise the source is replaced by W3C
	 *         dom element
	 * 
	 */
	public Element nextElement()
			throws BdeException
	{
		// Communication and result failures keep their own BdeException subtypes. Any other
		// exception becomes a plain BdeException with only its message.
		try
		{
			com.garrarix.b3.dom.Element x = m_impl.nextElement();
			// A null from the underlying iterator means it is exhausted; it is passed back as null
			// without conversion.
			if (x == null) return null;
			return m_domconverter.owElementToW3cElement(x, null);
		}
		catch (BdeImplCommunicationException t)
		{
			throw new BdeCommunicationException(t.getMessage());
		}
		catch (BdeImplResultException t)
		{
			throw BdeMessage.createResultException( t );
		}
		catch (Exception t)
		{
			throw new BdeException(t.getMessage());
		}
	}
}
