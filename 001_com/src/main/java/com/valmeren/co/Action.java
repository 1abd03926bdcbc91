package com.valmeren.co;

/**
 * The action of a control message, e.g. "ping" or "CreateConnection", with its parameter.
 */
public interface Action extends BusinessElement
{
	public void setActionType(String actionType);

	public String getActionType();

	public void setActionParameter(String actionParameter);

	/**
	 * @return the parameter, or null when not set
	 */
	public String getActionParameter();
}
