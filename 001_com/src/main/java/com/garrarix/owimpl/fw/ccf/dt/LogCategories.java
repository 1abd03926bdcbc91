package com.garrarix.owimpl.fw.ccf.dt;

import java.io.Serializable;

/**
 * A set of logging categories, kept as a bit mask with one bit per LogCategoriesEnum constant
 * (bit 0 for the first). Stored in the logging configuration.
 */
public class LogCategories implements Serializable
{
	private static final long serialVersionUID = 1L;

	private int m_mask;

	public LogCategories(int mask)
	{
		m_mask = mask;
	}

	public void set(LogCategoriesEnum category)
	{
		m_mask |= 1 << category.ordinal();
	}

	public boolean isSet(LogCategoriesEnum category)
	{
		return (m_mask & (1 << category.ordinal())) != 0;
	}

	/**
	 * The names of the categories set, separated by ", ", e.g. "ACTIVATION, TRANSPORTS"; "" when
	 * none is set.
	 */
	public String toString()
	{
		StringBuffer buff = new StringBuffer();

		LogCategoriesEnum[] categories = LogCategoriesEnum.values();

		for (int i = 0; i < categories.length; i++)
		{
			if (isSet(categories[i]))
			{
				if (buff.length() > 0)
				{
					buff.append(", ");
				}
				buff.append(categories[i].name());
			}
		}

		return buff.toString();
	}
}
