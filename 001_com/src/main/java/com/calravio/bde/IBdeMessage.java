package com.calravio.bde;

/**
 * A message of the back-end: the reason of a BdeResultException, or an information message of a
 * manager. Code, type, text and source are always sent; the other parts only when the has-method
 * says so.
 */
public interface IBdeMessage
{
	public abstract String getMessageCode() throws BdeException;

	public abstract String getMessageType() throws BdeException;

	public abstract String getMessageText() throws BdeException;

	public abstract String getMessageSource() throws BdeException;

	public abstract boolean hasMessageCorrectiveAction();

	public abstract String getMessageCorrectiveAction() throws BdeException;

	public abstract boolean hasMessageAdditionalHelpText();

	public abstract String getMessageAdditionalHelpText() throws BdeException;

	public abstract boolean hasMessageAdditionalHelpURI();

	public abstract String getMessageAdditionalHelpURI() throws BdeException;

	public abstract boolean hasMessageIndex();

	public abstract String getMessageIndex() throws BdeException;

	public abstract boolean hasMessageDetails();

	public abstract IBdeMessageDetails getMessageDetails() throws BdeException;

	public abstract boolean hasMessageReference();

	public abstract IBdeMessageReference getMessageReference() throws BdeException;
}
