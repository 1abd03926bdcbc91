package com.valmeren.co;

import com.garrarix.b3.dom.Element;
import com.valmeren.connection.Message;
import com.valmeren.services.directory.BusComponent;

import java.util.Enumeration;

/**
 * A business document: the unit the bus carries. It holds a header (correlation, process id,
 * sender, receiver, user, licence and content information) and a body of communication objects.
 */
public interface BusDoc extends Element
{
	public int getVersion();

	public void setVersion(int version);

	public Header getHeader();

	/**
	 * @return the user information, or null when the document carries none
	 */
	public UserInfoCo getUserInfo();

	/**
	 * Puts a copy of the user information in the header, in place of any earlier one.
	 */
	public void setUserInfo(UserInfoCo userInfo);

	public LicenseInfoCo getLicenseInfo();

	public void setLicenseInfo(LicenseInfoCo licenseInfo);

	public ContentInfoCo getContentInfo();

	public void setContentInfo(ContentInfoCo contentInfo);

	/**
	 * The component that sends the document; replies go to its preferred connection.
	 */
	public void setSender(BusComponent sender);

	/**
	 * The component the document is for; it is sent to its preferred connection.
	 */
	public void setReceiver(BusComponent receiver);

	/**
	 * @return the first constructor of the body, or null
	 */
	public Constructor getConstructor();

	/**
	 * @return the first control message of the body, or null
	 */
	public Control getControl();

	/**
	 * @return the first communication object of the body, or null
	 */
	public CommunicationObject getFirstCO();

	public void addCO(CommunicationObject co);

	/**
	 * Empties the body.
	 */
	public void deleteCOs();

	/**
	 * @return true when the body holds errors
	 */
	public boolean hasErrors();

	/**
	 * @return the errors of the body, as BusError objects
	 */
	public Enumeration getErrors();

	/**
	 * A new document that answers this one: same version, correlation id and process id, sent
	 * back to the sender.
	 */
	public BusDoc createReply();

	/**
	 * The document as the text that goes on the bus.
	 */
	public Message toMessage();
}
