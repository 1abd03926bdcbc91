package com.garrarix.bclm;

/**
 * Stand-in for the SLM client's license handle. LicenseManager only ever hands out handles in a
 * failed state: no days left, no confirm period.
 */
public class License
{
	int m_state;

	License(int state)
	{
		m_state = state;
	}

	/** 0 means valid; any other value is the SLM code of the failure. */
	public int getState()
	{
		return m_state;
	}

	public int getDaysLeft()
	{
		return 0;
	}

	public int getConfirmTime()
	{
		return 0;
	}
}
