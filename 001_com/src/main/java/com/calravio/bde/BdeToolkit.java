package com.calravio.bde;

import com.calravio.bdeimpl.generic.Toolkit;
import com.calravio.bdeimpl.java.BdeFilter;
import com.calravio.bdeimpl.java.BdeSelection;

/**
 * Entry point of the Business Data Entity API: creates the filters and selections that are set
 * on a manager.
 */
public class BdeToolkit
{
	private static BdeToolkit s_defaultToolkit = null;

	/** The generic toolkit that builds the implementation objects. */
	private Toolkit m_impl = new Toolkit();

	private BdeToolkit()
	{
	}

	/**
	 * @return the toolkit shared by all callers; created on the first call
	 */
	public static synchronized BdeToolkit getDefaultToolkit()
	{
		if (s_defaultToolkit == null)
			s_defaultToolkit = new BdeToolkit();
		return s_defaultToolkit;
	}

	/**
	 * @return a new filter without expression
	 */
	public IBdeFilter createBdeFilter()
	{
		return new BdeFilter(m_impl.createBdeFilter());
	}

	/**
	 * @return a new, empty selection
	 */
	public IBdeSelection createBdeSelection()
	{
		return new BdeSelection(m_impl.createBdeSelection());
	}
}
