/*
 * Checked exception that can carry a BdeProxy message; the no-argument form leaves it null.
 */
package com.calravio.bdeimpl.generic;

public class BdeImplResultException extends Exception
{
	BdeProxy m_message = null;

	public BdeImplResultException()
	{
		super();
	}
	
	public BdeImplResultException(BdeProxy message)
	{
		super();
		m_message = message;
	}
	
	public BdeProxy getBdeMessage()
	{
		return m_message;
	}
}
