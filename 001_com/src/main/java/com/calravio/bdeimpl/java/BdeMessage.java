package com.calravio.bdeimpl.java;

import com.calravio.bde.BdeException;
import com.calravio.bde.BdeResultException;
import com.calravio.bde.IBdeMessage;
import com.calravio.bde.IBdeMessageDetails;
import com.calravio.bde.IBdeMessageIterator;
import com.calravio.bde.IBdeMessageReference;
import com.calravio.bdeimpl.generic.BdeImplResultException;

/**
 * 
 * This class models the <code>Message</code> Business Component.<BR>
 * 
 * <DL>
 * <DT>The component &quot;Message&quot; has following (direct) sub-components referenced by
 * the methods:</DT>
 * 
 * <DD><CODE>{@link BdeMessage#getMessageDetails BdeMessage.getMessageDetails()}
 * </CODE><BR>
 * 
 * <DD><CODE>{@link BdeMessage#getMessageReference BdeMessage.getMessageReference()}
 * </CODE><BR>
 * 
 * </DL>
 * 
 * 
 * <DL>
 * <DT>The data element &quot;Message&quot; has following (direct) attributes referenced by
 * the methods:</DT><BR>
 * <DD><CODE>{@link BdeMessage#getMessageCode BdeMessage.getMessageCode()}
 * </CODE><BR>
 * 
 * <DD><CODE>{@link BdeMessage#getMessageType BdeMessage.getMessageType()}
 * </CODE><BR>
 * 
 * <DD><CODE>{@link BdeMessage#getMessageText BdeMessage.getMessageText()}
 * </CODE><BR>
 * 
 * <DD><CODE>{@link BdeMessage#getMessageSource BdeMessage.getMessageSource()}
 * </CODE><BR>
 * 
 * <DD><CODE>{@link BdeMessage#getMessageCorrectiveAction
 * BdeMessage.getMessageCorrectiveAction()} </CODE><BR>
 * 
 * <DD><CODE>{@link BdeMessage#getMessageAdditionalHelpText
 * BdeMessage.getMessageAdditionalHelpText()} </CODE><BR>
 * 
 * <DD><CODE>{@link BdeMessage#getMessageAdditionalHelpURI
 * BdeMessage.getMessageAdditionalHelpURI()} </CODE><BR>
 * 
 * <DD><CODE>{@link BdeMessage#getMessageIndex BdeMessage.getMessageIndex()} </CODE>
 * <BR>
 * 
 * </DL>
 * 
 */
public class BdeMessage
	extends BusinessDataEntity
	implements IBdeMessage
{
	
	/**
	 * Metadata.
	 */
	private final static String s_metaData[][] = {{ "Message" },
                                                  { "messageCode", BusinessDataEntity.TYPE_STRING },
                                                  { "messageType", BusinessDataEntity.TYPE_STRING }, 
                                                  { "messageText", BusinessDataEntity.TYPE_STRING },
                                                  { "messageSource", BusinessDataEntity.TYPE_STRING },
                                                  { "messageCorrectiveAction", BusinessDataEntity.TYPE_STRING },
                                                  { "messageAdditionalHelpText", BusinessDataEntity.TYPE_STRING },
                                                  { "messageAdditionalHelpURI", BusinessDataEntity.TYPE_STRING },
                                                  { "messageIndex", BusinessDataEntity.TYPE_STRING }, 
                                                  { "MessageDetails", BusinessDataEntity.TYPE_COMPONENT }, 
                                                  { "MessageReference", BusinessDataEntity.TYPE_COMPONENT }, };
 	
	
	/**
	 * Constructor.
	 * 
	 */
	BdeMessage() {
		// Row 0 of s_metaData holds the BDE name. Rows 1 to 10 hold an attribute or component name
		// with its type, and each row number is the index the accessors below pass to the
		// superclass.
		super(s_metaData[0][0]);
	}
	

	
    /**
     * Methods of this Business Component
     */
	/**
	 * Check if component MessageDetails exists for this
	 * Message.
	 * 
	 * @return true, if a MessageDetails-component is available
	 */
	public boolean hasMessageDetails() {
		// Index 9 is the "MessageDetails" row of s_metaData. Reordering rows means changing every
		// index used in this class.
		return super.hasComponent(9);
	}

	/**
	 * Get the component &quot;MessageDetails&quot;.<BR>
	 * 
	 * @see #hasMessageDetails()
	 * @return IBdeMessageDetails
	 * @throws BdeException
	 */
	public IBdeMessageDetails getMessageDetails() throws BdeException {
		BdeMessageDetails bde = new BdeMessageDetails();
		// The empty component is created here and handed to getComponent to fill from row 9.
		super.getComponent(9, bde);
		return bde;
	}
	/**
	 * Check if component MessageReference exists for this
	 * Message.
	 * 
	 * @return true, if a MessageReference-component is available
	 */
	public boolean hasMessageReference() {
		return super.hasComponent(10);
	}

	/**
	 * Get the component &quot;MessageReference&quot;.<BR>
	 * 
	 * @see #hasMessageReference()
	 * @return IBdeMessageReference
	 * @throws BdeException
	 */
	public IBdeMessageReference getMessageReference() throws BdeException {
		BdeMessageReference bde = new BdeMessageReference();
		// Index 10 is the "MessageReference" row of s_metaData.
		super.getComponent(10, bde);
		return bde;
	}
	/**
	 * Method of the data element 'Message'
	 */

	/**
	 * Get the attribute 'messageIndex' from the Business Data Entity.<BR>
	 * 
	 * @return The content of the the attribute
	 * @exception BdeException
	 *                The attribute cannot be read.
	 * @see BdeMessage#hasMessageIndex()
	 */
	public String getMessageIndex()
		throws BdeException
	{
		// Index 8 is "messageIndex", which is declared TYPE_STRING and so is read as a string, not
		// a number.
		return super.getStringValue( 8 ); 
	}

	/**
	 * Check if the attribute 'messageIndex' contains a value
	 * or not.
	 * 
	 * @see BdeMessage#getMessageIndex()
	 * @return true, if the attribute contains an inner value
	 */
	public boolean hasMessageIndex() 
	{
		return super.hasValue( 8 );
	}
	
	/**
	 * Get the attribute 'messageCorrectiveAction' from the Business
	 * Data Entity.<BR>
	 * 
	 * @return The content of the the attribute
	 * @exception BdeException
	 *                The attribute cannot be read.
	 * @see BdeMessage#hasMessageCorrectiveAction()
	 */
	public String getMessageCorrectiveAction()
		throws BdeException
	{
		// Index 5 is "messageCorrectiveAction"; indices 6 and 7 are the help text and help URI.
		return super.getStringValue( 5 ); 
	}

	/**
	 * Check if the attribute 'messageCorrectiveAction' contains
	 * a value or not.
	 * 
	 * @see BdeMessage#getMessageCorrectiveAction()
	 * @return true, if the attribute contains an inner value
	 */
	public boolean hasMessageCorrectiveAction() 
	{
		return super.hasValue( 5 );
	}
	
	/**
	 * Get the attribute 'messageAdditionalHelpText' from the Business
	 * Data Entity.<BR>
	 * 
	 * @return The content of the the attribute
	 * @exception BdeException
	 *                The attribute cannot be read.
	 * @see BdeMessage#hasMessageAdditionalHelpText()
	 */
	public String getMessageAdditionalHelpText()
		throws BdeException
	{
		return super.getStringValue( 6 ); 
	}

	/**
	 * Check if the attribute 'messageAdditionalHelpText'
	 * contains a value or not.
	 * 
	 * @see BdeMessage#getMessageAdditionalHelpText()
	 * @return true, if the attribute contains an inner value
	 */
	public boolean hasMessageAdditionalHelpText() 
	{
		return super.hasValue( 6 );
	}
	
	/**
	 * Get the attribute 'messageAdditionalHelpURI' from the Business
	 * Data Entity.<BR>
	 * 
	 * @return The content of the the attribute
	 * @exception BdeException
	 *                The attribute cannot be read.
	 * @see BdeMessage#hasMessageAdditionalHelpURI()
	 */
	public String getMessageAdditionalHelpURI()
		throws BdeException
	{
		return super.getStringValue( 7 ); 
	}

	/**
	 * Check if the attribute 'messageAdditionalHelpURI' contains
	 * a value or not.
	 * 
	 * @see BdeMessage#getMessageAdditionalHelpURI()
	 * @return true, if the attribute contains an inner value
	 */
	public boolean hasMessageAdditionalHelpURI() 
	{
		return super.hasValue( 7 );
	}
	
	/**
	 * Get the attribute 'messageCode' from the Business Data Entity.<BR>
	 * 
	 * @return The content of the the attribute
	 * @exception BdeException
	 *                The attribute cannot be read.
	 */
	public String getMessageCode()
		throws BdeException
	{
		// Indices 1 to 4 follow the row order: code, type, text, source.
		return super.getStringValue( 1 ); 
	}

	/**
	 * Get the attribute 'messageSource' from the Business Data
	 * Entity.<BR>
	 * 
	 * @return The content of the the attribute
	 * @exception BdeException
	 *                The attribute cannot be read.
	 */
	public String getMessageSource()
		throws BdeException
	{
		return super.getStringValue( 4 ); 
	}

	
	/**
	 * Get the attribute 'messageText' from the Business Data Entity.<BR>
	 * 
	 * @return The content of the the attribute
	 * @exception BdeException
	 *                The attribute cannot be read.
	 */
	public String getMessageText()
		throws BdeException
	{
		return super.getStringValue( 3 ); 
	}

	/**
	 * Get the attribute 'messageType' from the Business Data Entity.<BR>
	 * 
	 * @return The content of the the attribute
	 * @exception BdeException
	 *                The attribute cannot be read.
	 */
	public String getMessageType()
		throws BdeException
	{
		return super.getStringValue( 2 ); 
	}

	
	/**
	 * Returns a string representation of the message.
	 * 
	 * @return string representation of the message
	 */
	public String toString() {
		try {
			// The detail texts are appended after ": ". For example, text "Order failed" with
			// details "Line 2" and "Line 5" gives "Order failed: Line 2: Line 5".
			String z = getMessageText();
			if (hasMessageDetails()) {
				IBdeMessageDetails d = getMessageDetails();
				IBdeMessageIterator it = d.getMessages();
				while (it.hasMoreElements()) {
					IBdeMessage m = it.nextElement();
					z += ": "+m.getMessageText();
				}
			}
			return z;
		}
		catch (Exception e) {
			// Any failure, including one while reading the details, discards the partial text and
			// returns this fixed string.
			return "Message does not contain messageText";
		}
	}

	/**
	 * Metadata.
	 * Get the metadata to fill a Business Data Entity.
	 *
	 * @return metadata, or null if the indices are out of range
	 */
	protected String getMetaData(int x, int y) {
		try {
			// Indices out of range return null rather than throwing. For example, getMetaData(11,
			// 0) or getMetaData(0, 1) returns null, because there are 11 rows and row 0 has only
			// one column.
			return s_metaData[x][y];
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Create an empty Component iterator.
	 * 
	 * @return always null
	 */
	protected BdeIterator _createComponentIterator(int type) {
		// The same null is returned for every type.
		return null;
	}

	/**
	 * Get primary keys.
	 *
	 * @param def Name of the BDE-definition to look for primary keys.
	 * @return always null
	 */
	static String _getPrimaryKeys(String def) {
		// This is static, so it is not polymorphic, and it returns null for every definition name.
		return null;
	}
	/**
	 * Translate an Exception to a Business Data Entity Message.
	 *
	 * @param e Exception
	 * @return non-communication exception
	 */
	public static BdeResultException createResultException(BdeImplResultException e) {
		// A static factory can call the package-private constructor. The new message wraps the
		// message proxy carried by the exception.
		BdeMessage bdeMessage = new BdeMessage();
		bdeMessage.setImpl(e.getBdeMessage());
		return new BdeResultException(bdeMessage);
	}
}
