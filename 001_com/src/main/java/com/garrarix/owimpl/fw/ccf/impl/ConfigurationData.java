package com.garrarix.owimpl.fw.ccf.impl;

import java.io.ObjectInputFilter;
import java.io.Serializable;
import java.util.Date;
import java.util.TreeMap;

/**
 * The data of one configuration as it is kept in the directory: the data version, the named
 * values of the configuration, and when and by whom it was last modified.
 * <p/>
 * The no-argument constructor and the get/set pairs make it a bean, so that the XML file
 * directory can store it as plain XML.
 */
public class ConfigurationData implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * The classes that an exported configuration holds; an import reads no other
	 */
	public static final ObjectInputFilter IMPORT_FILTER = ObjectInputFilter.Config.createFilter(
		"com.garrarix.owimpl.fw.ccf.impl.ConfigurationData;com.garrarix.owimpl.fw.ccf.dt.*;java.lang.*;java.util.TreeMap;java.util.Date;!*");

	/**
	 * Version of the data layout, set by the configuration class that created it
	 */
	private int m_version = 0;
	/**
	 * The values by name; sorted, so that equal data is stored alike
	 */
	private TreeMap m_values = new TreeMap();
	private Date m_modificationDate = null;
	private String m_modificationUser = null;
	/**
	 * Set when a value is changed in this client; not stored
	 */
	private transient boolean m_dirty = false;

	/**
	 * An empty data object, to be filled through the set methods
	 */
	public ConfigurationData()
	{
	}

	public ConfigurationData(int version)
	{
		m_version = version;
		touch();
	}

	/**
	 * Copy the version and the values of another configuration; the copy is a new entry, so it
	 * gets its own modification stamp.
	 */
	public ConfigurationData(ConfigurationData data)
	{
		this(data.m_version);
		m_values = new TreeMap(data.m_values);
	}

	public int getVersion()
	{
		return m_version;
	}

	public void setVersion(int version)
	{
		m_version = version;
	}

	public TreeMap getValues()
	{
		return m_values;
	}

	public void setValues(TreeMap values)
	{
		m_values = values;
	}

	public Date getModificationDate()
	{
		return m_modificationDate;
	}

	public void setModificationDate(Date date)
	{
		m_modificationDate = date;
	}

	public String getModificationUser()
	{
		return m_modificationUser;
	}

	public void setModificationUser(String user)
	{
		m_modificationUser = user;
	}

	/**
	 * Get a value
	 *
	 * @param name name of the value
	 * @return the value, <code>null</code> when it is not set
	 */
	public Object getValue(String name)
	{
		return m_values.get(name);
	}

	/**
	 * Set a value; the data becomes dirty
	 *
	 * @param name  name of the value
	 * @param value the value, <code>null</code> removes it
	 */
	public void setValue(String name, Object value)
	{
		if (value == null)
			m_values.remove(name);
		else
			m_values.put(name, value);
		m_dirty = true;
	}

	/**
	 * Determine if a value was changed since the data was read or stored
	 */
	public boolean isDirty()
	{
		return m_dirty;
	}

	public void resetDirty()
	{
		m_dirty = false;
	}

	/**
	 * Stamp the data as modified now by the current user
	 */
	public void touch()
	{
		m_modificationDate = new Date();
		m_modificationUser = System.getProperty("user.name");
	}

	/**
	 * Data is equal when it has the same version and modification stamp: every store stamps it anew
	 */
	public boolean equals(Object o)
	{
		if (!(o instanceof ConfigurationData))
			return false;
		ConfigurationData data = (ConfigurationData) o;
		return m_version == data.m_version && equal(m_modificationDate, data.m_modificationDate)
			&& equal(m_modificationUser, data.m_modificationUser);
	}

	public int hashCode()
	{
		return m_version + (m_modificationDate == null ? 0 : m_modificationDate.hashCode());
	}

	private static boolean equal(Object a, Object b)
	{
		return (a == null) ? b == null : a.equals(b);
	}
}
