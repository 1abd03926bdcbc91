package com.garrarix.bclm;

/**
 * Stand-in for the SLM management API's by-reference long, the out parameter of BclmMgmt calls.
 */
public class LongRef
{
	long m_value;

	public LongRef()
	{
	}

	public long getValue()
	{
		return m_value;
	}
}
