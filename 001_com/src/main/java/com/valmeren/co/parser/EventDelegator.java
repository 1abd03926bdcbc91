package com.valmeren.co.parser;

import com.valmeren.bdf.BusinessDocumentManager;
import com.valmeren.co.BusDoc;
import com.valmeren.co.BusDocFactory;
import com.valmeren.co.dom.ActionImpl;
import com.valmeren.co.dom.BaanDLLCallImpl;
import com.valmeren.co.dom.BaanSQLQueryImpl;
import com.valmeren.co.dom.BusDocFactoryImpl;
import com.valmeren.co.dom.BusDocImpl;
import com.valmeren.co.dom.BusErrorImpl;
import com.valmeren.co.dom.BusinessElementImpl;
import com.valmeren.co.dom.ConstructorImpl;
import com.valmeren.co.dom.ContentInfoCoImpl;
import com.valmeren.co.dom.ControlImpl;
import com.valmeren.co.dom.DataImpl;
import com.valmeren.co.dom.DataSetImpl;
import com.valmeren.co.dom.HeaderImpl;
import com.valmeren.co.dom.LicenseInfoCoImpl;
import com.valmeren.co.dom.ReceiverImpl;
import com.valmeren.co.dom.SQLErrorImpl;
import com.valmeren.co.dom.SenderImpl;
import com.valmeren.co.dom.TupleImpl;
import com.valmeren.co.dom.UserInfoCoImpl;
import com.valmeren.services.runtime.Registry;
import com.valmeren.xml.dom.ElementImpl;
import com.valmeren.xml.util.DOMBuilder;

import org.xml.sax.AttributeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Turns the SAX events of a business document's text into the document: a BusDocImpl tree
 * whose parts are of the classes that read them. Text that is not a business document is
 * reported as a SAXParseException with the place in the text. The elements in the tuples of an
 * answer are made by the manager registered for its correlation id, if any.
 * <p>
 * Use: reset, let a SAX parser send its events here, then getBusDoc.
 */
public class EventDelegator extends DOMBuilder
{
	private BusDocFactory m_factory = new BusDocFactoryImpl();

	/** Depth of the open tuple or constructor; below it is business data. -1 when none is open. */
	private int m_dataLevel = -1;

	/** Depth of the open header; -1 when none is open. */
	private int m_headerLevel = -1;

	/** The manager waiting for the document (Registry) while a tuple is open, or null. */
	private BusinessDocumentManager m_manager = null;

	public void reset()
	{
		super.reset();
		m_dataLevel = -1;
		m_headerLevel = -1;
		m_manager = null;
	}

	/**
	 * @return the document parsed, or null when none was
	 */
	public BusDoc getBusDoc()
	{
		return (BusDoc) getRoot();
	}

	protected ElementImpl createElement(String name, AttributeList attributes) throws SAXException
	{
		ElementImpl parent = getParent();
		int level = getDepth();

		if (parent == null)
		{
			if (!name.equals(BusDocImpl.TAG))
				throw error("Not a business document, root element is <" + name + ">");
			String version = attributes.getValue("version");
			try
			{
				Integer.parseInt(version);
			}
			catch (NumberFormatException e)
			{
				throw error("Version '" + version + "' of business document is not a number");
			}
			return new BusDocImpl(name);
		}

		if (parent instanceof BusDocImpl)
		{
			if (name.equals(HeaderImpl.TAG))
			{
				if (((BusDocImpl) parent).getHeader() != null)
					throw error("Business document with a second header");
				m_headerLevel = level;
				return new HeaderImpl();
			}
			if (((BusDocImpl) parent).getHeader() == null)
				throw error("Business document without header before <" + name + ">");
			if (name.equals(ConstructorImpl.TAG))
			{
				m_dataLevel = level;
				String language = attributes.getValue("language");
				if (BaanDLLCallImpl.LANGUAGE.equals(language))
					return new BaanDLLCallImpl();
				if (BaanSQLQueryImpl.LANGUAGE.equals(language))
					return new BaanSQLQueryImpl();
				return new ConstructorImpl(language);
			}
			if (name.equals(ControlImpl.TAG))
				return new ControlImpl();
			if (name.equals(DataSetImpl.TAG))
				return new DataSetImpl();
			if (name.equals(BusErrorImpl.TAG))
				return new BusErrorImpl();
			throw error("Unknown communication object <" + name + "> in business document");
		}

		if (m_dataLevel >= 0)
			return (ElementImpl) (m_manager != null ? m_manager.createBusinessElement(name) : m_factory.createBusinessElement(name));

		if (m_headerLevel >= 0)
		{
			if (level == m_headerLevel + 1)
			{
				if (name.equals(SenderImpl.TAG))
					return new SenderImpl();
				if (name.equals(ReceiverImpl.TAG))
					return new ReceiverImpl();
				if (name.equals(UserInfoCoImpl.TAG))
					return new UserInfoCoImpl();
				if (name.equals(LicenseInfoCoImpl.TAG))
					return new LicenseInfoCoImpl(null);
				if (name.equals(ContentInfoCoImpl.TAG))
					return new ContentInfoCoImpl(null);
			}
			return new BusinessElementImpl(name);
		}

		// inside a control message, data set or error
		if (name.equals(TupleImpl.TAG))
		{
			m_dataLevel = level;
			m_manager = (BusinessDocumentManager) Registry.getManager(getBusDoc().getHeader().getCorrelationId());
			return new TupleImpl();
		}
		if (name.equals(DataImpl.TAG))
			return new DataImpl();
		if (name.equals(DataSetImpl.TAG))
			return new DataSetImpl();
		if (name.equals(SQLErrorImpl.TAG))
			return new SQLErrorImpl();
		if (name.equals(ActionImpl.TAG))
			return new ActionImpl();
		return (ElementImpl) m_factory.createBusinessElement(name);
	}

	protected void elementEnded(ElementImpl element, int level) throws SAXException
	{
		if (level == m_dataLevel)
		{
			m_dataLevel = -1;
			m_manager = null;
		}
		if (level == m_headerLevel)
		{
			m_headerLevel = -1;
			if (((HeaderImpl) element).getCorrelationId() == null)
				throw error("Header of business document without correlation id");
		}
		if (level == 0 && ((BusDocImpl) element).getHeader() == null)
			throw error("Business document without header");
	}

	private SAXParseException error(String message)
	{
		return new SAXParseException(message, getLocator());
	}
}
