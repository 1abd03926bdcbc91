package com.garrarix.b3.domain;

/**
 * A business object interface of a domain: its name, the manager class that implements its
 * methods, the backend DLL that holds them, and the methods.
 */
public class Boi
{
	private final String m_name;
	private final String m_managerClass;
	private final String m_dll;
	private final BoiMethod[] m_methods;

	public Boi(String name, String managerClass, String dll, BoiMethod[] methods)
	{
		m_name = name;
		m_managerClass = managerClass;
		m_dll = dll;
		m_methods = methods;
	}

	public String getName()
	{
		return m_name;
	}

	/**
	 * @return the fully qualified name of the manager class
	 */
	public String getManagerClass()
	{
		return m_managerClass;
	}

	/**
	 * @return the name of the backend DLL the methods are called on
	 */
	public String getDll()
	{
		return m_dll;
	}

	/**
	 * @return the methods, in the order of the repository
	 */
	public BoiMethod[] getMethods()
	{
		return m_methods;
	}

	/**
	 * @return the method with this name, or null when the BOI has none
	 */
	public BoiMethod getMethod(String methodName)
	{
		for (int i = 0; i < m_methods.length; i++)
		{
			if (m_methods[i].getName().equals(methodName))
			{
				return m_methods[i];
			}
		}
		return null;
	}
}
