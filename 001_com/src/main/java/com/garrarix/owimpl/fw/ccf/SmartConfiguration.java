/*
 * Loads one configuration data object from the parent's directory context, addressed by
 * application, user and machine names joined as a cn= path. In smart mode the constructor tries
 * eight paths, from most specific to all-default, keeps the first one found and records which
 * names fell back to the default. In non-smart mode only the exact path is accepted. The
 * originally requested names are kept so refresh can repeat the same search through the parent,
 * while store writes back under the resolved names.
 */
package com.garrarix.owimpl.fw.ccf;

import com.garrarix.owimpl.fw.ccf.impl.ConfigurationData;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;

import java.io.PrintStream;

import javax.naming.Context;
import javax.naming.NamingException;

/**
 * @assocation <UMLassociation src="m_parent" dst="SmartContext" in="parent" out="component" />
 */
public abstract class SmartConfiguration extends Configuration
{
	private static final ILogger	s_logger = LoggerFactory.createLogger("com.garrarix.owimpl.fw.ccf", "SmartConfiguration");

	private static final String		CN = "cn=";
	private static final String		DEFAULT = "_default_";
	private static final String		CN_DEFAULT = "cn=_default_";

	/**
	 * Requested names, never changed after construction, so refresh repeats the original search;
	 * the m_machine, m_user and m_application fields hold the resolved names after any fallback.
	 */
	private String		m_orgMachine = null;
	private String		m_orgUser = null;
	private String		m_orgApplication = null;
	private String		m_machine = null;
	private String		m_user = null;
	private String		m_application = null;
	private boolean		m_smart = false;

	protected SmartConfiguration(SmartContext parent, String machine, String user, String application, boolean smart) throws OWConfigurationException
	{
		super(parent);

		// A null or empty name becomes the default placeholder, so lookup paths and toString never
		// contain null.
		if ((machine == null) || (machine.length() == 0)) 		machine = DEFAULT;
		if ((user == null) || (user.length() == 0)) 			user = DEFAULT;
		if ((application == null) || (application.length() == 0)) 	application = DEFAULT;

		m_orgMachine = m_machine = machine;
		m_orgUser = m_user = user;
		m_orgApplication = m_application = application;

		m_smart = smart;

		if (m_smart == true)
		{
			// lookup order: most specific first, falling back to defaults
			String[] name = new String[8];
			// Candidate index bits choose the fallback: bit 0 replaces the machine, bit 1 the user
			// and bit 2 the application with the default, e.g. index 5 keeps only the user.
			name[0] = CN + m_application + "," + CN + m_user + "," + CN + m_machine;
			name[1] = CN + m_application + "," + CN + m_user + "," + CN_DEFAULT;
			name[2] = CN + m_application + "," + CN_DEFAULT + "," + CN + m_machine;
			name[3] = CN + m_application + "," + CN_DEFAULT + "," + CN_DEFAULT;
			name[4] = CN_DEFAULT + "," + CN + m_user + "," + CN + m_machine;
			name[5] = CN_DEFAULT + "," + CN + m_user + "," + CN_DEFAULT;
			name[6] = CN_DEFAULT + "," + CN_DEFAULT + "," + CN + m_machine;
			name[7] = CN_DEFAULT + "," + CN_DEFAULT + "," + CN_DEFAULT;

			int count = 0;
			Context context = parent.m_configType;

			for ( ; count<name.length; ++count)
			{
				try
				{
					// A successful lookup reaches the break below; a NamingException moves on to
					// the next, less specific candidate.
					m_configurationData = (ConfigurationData)context.lookup(name[count]);
					m_configurationData.resetDirty();

					s_logger.flowMessage("FOUND "+name[count]);

					// Resolved names follow the same bits as the candidate list, e.g. a hit at
					// count 6 sets user and application to the default and keeps the machine.
					if ((count == 1) || (count == 3) || (count == 5) || (count == 7))
						m_machine = DEFAULT;

					if ((count == 2) || (count == 3) || (count == 6) || (count == 7))
						m_user = DEFAULT;

					if ((count == 4) || (count == 5) || (count == 6) || (count == 7))
						m_application = DEFAULT;
				}
				catch (NamingException ne) // object not found
				{
					s_logger.flowMessage("NOT FOUND "+name[count]);

					continue;
				}

				break;
			}	

			// check for invalid defaults 
			if (count >= name.length)
				throw new OWConfigurationException("Object could not be found, there are no defaults, directory is not initialized");

			// Smart mode ends here, so the exact-path lookup below runs only when smart is false.
			return;		
		}

		// if we land here it is not a smart construct
		String name = CN + m_application + "," + CN + m_user + "," + CN + m_machine;

		try
		{
			s_logger.flowMessage("getting "+name);

			m_configurationData = (ConfigurationData)parent.m_configType.lookup(name);
			m_configurationData.resetDirty();
		}
		catch (NamingException ne) // object not found
		{
			s_logger.errorException(ne);

			throw new OWConfigurationException("Object '" + name + "' could not be found");
		}
	}

	/**
	 * get the resolved machine name for the smart construct
	 */
	public String getMachine()
	{
		return m_machine;
	}

	/**
	 * get the resolved user name for the smart construct
	 */
	public String getUser()
	{
		return m_user;
	}

	/**
	 * get the resolved application name for the smart construct
	 */
	public String getApplication()
	{
		return m_application;
	}

	/**
	 * store the configuration
	 */
	public void store() throws OWConfigurationException
	{
		try
		{
			s_logger.flowMessage("Store smart configuration for "+this);

			// Walks machine and then user subcontexts with the resolved names, so a configuration
			// found through fallback is written back to that default entry, not to the requested
			// path.
			Context context = (Context)((Context)m_parent.m_configType.lookup(CN + m_machine)).lookup(CN + m_user);

			m_configurationData.touch();

			// Rebind replaces any existing binding under the application name.
			context.rebind(CN + m_application, m_configurationData);

			m_configurationData.resetDirty();
		}
		catch (NamingException ne) // object not found
		{
			s_logger.errorException(ne);

			throw new OWConfigurationException(ne);
		}
	}

	/**
	 * remove the configuration
	 */
	public void remove() throws OWConfigurationException
	{
		((SmartContext)m_parent).removeConfiguration(m_machine, m_user, m_application);
	}

	/**
	 * refresh the configuration if it is changed by another client
	 */
	protected void refresh()
	{
		// Builds a fresh instance from the original names and smart flag, so fallback is resolved
		// again; when it differs, this object adopts its data and resolved names before
		// onConfigurationChanged runs, and a failed construct leaves everything as it was.
		if (isChanged() == false)
		{ // don't try to refresh if changes in this client are done
			try
			{
				Configuration c = ((SmartContext)m_parent).construct(m_orgMachine, m_orgUser, m_orgApplication, m_smart);

				if (equals(c) == false)
				{
					s_logger.flowMessage("Configuration changed for "+this);

					m_configurationData = c.m_configurationData;

					SmartConfiguration sc = (SmartConfiguration)c;
					m_machine = sc.m_machine;
					m_user = sc.m_user;
					m_application = sc.m_application;

					onConfigurationChanged();
				}
			}
			catch (OWConfigurationException oce)
			{
				// a failed refresh keeps the current configuration
			}
		}
	}

	public String toString()
	{
		// Uses the resolved names, e.g. a hit at index 7 prints "_default_-_default_-_default_".
		return m_machine + "-" + m_user + "-" + m_application;
	}

	public void print(PrintStream out)
	{
		super.print(out);
		printProperty(out, "Machine", getMachine());
		printProperty(out, "User", getUser());
		printProperty(out, "Application", getApplication());
		printProperty(out, "Last Modified", getModificationDate().toString());
		printProperty(out, "Modified by", getModificationUser());
	}
}
