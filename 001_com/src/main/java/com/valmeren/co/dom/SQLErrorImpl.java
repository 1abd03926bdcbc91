package com.valmeren.co.dom;

import com.valmeren.co.SQLError;

/**
 * An SQL error: element SQLError with the message as text, attributes state and code.
 */
public class SQLErrorImpl extends BusinessElementImpl implements SQLError
{
	public static final String TAG = "SQLError";

	public SQLErrorImpl()
	{
		super(TAG);
	}

	public SQLErrorImpl(String message, String state, int errorCode)
	{
		this();
		setText(message);
		attribute("state", state);
		setAttribute("code", String.valueOf(errorCode));
	}

	public String getMessage()
	{
		return text();
	}

	public String getState()
	{
		return attribute("state");
	}

	/**
	 * @return the code, 0 when there is none
	 */
	public int getErrorCode()
	{
		try
		{
			return Integer.parseInt(getAttribute("code"));
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}
}
