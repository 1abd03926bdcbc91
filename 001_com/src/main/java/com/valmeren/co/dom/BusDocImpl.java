package com.valmeren.co.dom;

import com.garrarix.b3.dom.Node;
import com.valmeren.co.BusDoc;
import com.valmeren.co.BusError;
import com.valmeren.co.CommunicationObject;
import com.valmeren.co.Constructor;
import com.valmeren.co.ContentInfoCo;
import com.valmeren.co.Control;
import com.valmeren.co.Header;
import com.valmeren.co.LicenseInfoCo;
import com.valmeren.co.UserInfoCo;
import com.valmeren.connection.Message;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.xml.util.DOMWriter;

import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A business document as a tree: the root element BusDoc with attribute version, the Header
 * first, the communication objects after it. Its text on the bus is the XML of the tree.
 */
public class BusDocImpl extends BusinessElementImpl implements BusDoc
{
	public static final String TAG = "BusDoc";

	/** The version of the documents made here. */
	public static final int VERSION = 4;

	private static final String XML_DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

	/**
	 * A new document with a new correlation id and an empty body.
	 */
	public BusDocImpl()
	{
		this(TAG);
		setVersion(VERSION);
		HeaderImpl header = new HeaderImpl();
		header.generateNewCorrelationId();
		appendChild(header);
	}

	/**
	 * An empty document, without header and body, as the parser starts it.
	 */
	public BusDocImpl(String tagName)
	{
		super(tagName);
	}

	public int getVersion()
	{
		return Integer.parseInt(getAttribute("version"));
	}

	public void setVersion(int version)
	{
		setAttribute("version", String.valueOf(version));
	}

	public Header getHeader()
	{
		return (Header) firstChild(Header.class);
	}

	private HeaderImpl header()
	{
		return (HeaderImpl) getHeader();
	}

	public UserInfoCo getUserInfo()
	{
		return (UserInfoCo) header().firstChild(UserInfoCo.class);
	}

	public void setUserInfo(UserInfoCo userInfo)
	{
		header().replace(UserInfoCo.class, copy(userInfo));
	}

	public LicenseInfoCo getLicenseInfo()
	{
		return (LicenseInfoCo) header().firstChild(LicenseInfoCo.class);
	}

	public void setLicenseInfo(LicenseInfoCo licenseInfo)
	{
		header().replace(LicenseInfoCo.class, copy(licenseInfo));
	}

	public ContentInfoCo getContentInfo()
	{
		return (ContentInfoCo) header().firstChild(ContentInfoCo.class);
	}

	public void setContentInfo(ContentInfoCo contentInfo)
	{
		header().replace(ContentInfoCo.class, copy(contentInfo));
	}

	/**
	 * The same information goes with many documents, so each gets its own copy.
	 */
	private static Node copy(Node info)
	{
		return info == null ? null : info.cloneNode(true);
	}

	public void setSender(BusComponent sender)
	{
		header().replace(SenderImpl.class, sender == null ? null : new SenderImpl(sender));
	}

	public void setReceiver(BusComponent receiver)
	{
		header().replace(ReceiverImpl.class, receiver == null ? null : new ReceiverImpl(receiver));
	}

	public Constructor getConstructor()
	{
		return (Constructor) firstChild(Constructor.class);
	}

	public Control getControl()
	{
		return (Control) firstChild(Control.class);
	}

	public CommunicationObject getFirstCO()
	{
		return (CommunicationObject) firstChild(CommunicationObject.class);
	}

	public void addCO(CommunicationObject co)
	{
		appendChild(co);
	}

	public void deleteCOs()
	{
		replace(CommunicationObject.class, null);
	}

	public boolean hasErrors()
	{
		return firstChild(BusError.class) != null;
	}

	public Enumeration getErrors()
	{
		Vector errors = new Vector();
		for (Node n = firstChild(BusError.class); n != null; n = sibling(n.getNextSibling(), BusError.class))
			errors.addElement(n);
		return errors.elements();
	}

	public BusDoc createReply()
	{
		BusDocImpl reply = new BusDocImpl(TAG);
		reply.setAttribute("version", getAttribute("version"));
		reply.appendChild(header().createReplyHeader());
		return reply;
	}

	/**
	 * The text is the UTF-8 XML of the tree; it goes with a digest.
	 */
	public Message toMessage()
	{
		String text = XML_DECLARATION + new DOMWriter(this).toString();
		Message message = new Message(text.getBytes(StandardCharsets.UTF_8));
		message.addMessageDigest();
		return message;
	}
}
