package com.garrarix.owimpl.fw.ccf;

import com.garrarix.owimpl.fw.ccf.impl.ConfigurationData;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.sun.jndi.misc.BASE64Decoder;
import com.sun.jndi.misc.BASE64Encoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.naming.Context;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingException;

/**
 * @association <UMLassociation src="this" dst="SmartConfiguration" in="context" out="configuration" />
 */
public abstract class SmartContext extends ConfigurationContext
{
	private static final ILogger	s_logger = LoggerFactory.createLogger("com.garrarix.owimpl.fw.ccf", "SmartContext");

	private static final String CN = "cn=";
	private static final String PROP_USER = "user.name";
	private static final String PROP_APP = "ow.app.name";
	private static final String DEFAULT = "_default_";
	private static final String CN_DEFAULT = "cn=_default_";

	/**
	 * my machine, the local host name without its domain part
	 */
	private static final String	s_machine;
	/**
	 * my user, the name can be set with -Duser.name
	 */
	private static final String	s_user;
	/**
	 * my application, the name can be set with -Dow.app.name
	 */
	private static final String	s_application;

	/**
	 * used for the import function
	 */
	private static BASE64Decoder s_decoder = new BASE64Decoder();
	/**
	 * used for the export function
	 */
	private static BASE64Encoder s_encoder = new BASE64Encoder();

	static
	{
		String lcMachine = null;

		try
		{
			lcMachine = InetAddress.getLocalHost().getHostName();

			int index = lcMachine.indexOf(".");

			if (index > 0)
				lcMachine = lcMachine.substring(0, index);
		}
		catch (UnknownHostException uhe)
		{
			lcMachine = null;
		}

		s_machine = lcMachine;
		s_application = System.getProperty(PROP_APP);			
		s_user = System.getProperty(PROP_USER);
	}

	private Constructor m_constructor = null;

	protected SmartContext(Class c) throws OWConfigurationException
	{
		super(c);

		try
		{
			m_constructor = getConfigurationClass().getConstructor(new Class[]{getClass(), String.class, String.class, String.class, boolean.class});
		}
		catch (Exception e)
		{
			throw new OWConfigurationException("Configuration class "+getConfigurationClass()+" has invalid constructor " + e);
		}
	}

	/**
	 * Factory method that creates a new smart configuration, implemented by subclasses
	 */
	public abstract SmartConfiguration createConfiguration(String machine, String user, String application) throws OWConfigurationException;

	protected SmartConfiguration createConfiguration(String mac, String usr, String app, int v) throws OWConfigurationException
	{
		s_logger.flowMessage("Create smart configuration for "+mac+","+usr+","+app);
		s_logger.flowMessage("Version: "+v);

		SmartConfiguration source = searchConfiguration(mac, usr, app);

		if (source.m_configurationData.getVersion() == v) 
			return copyConfiguration(source, mac, usr, app);

		return _createSmart(new ConfigurationData(v), mac, usr, app, true);
	}

	/**
	 * Factory method that creates a new default smart configuration
	 */
	public SmartConfiguration createDefaultConfiguration(int v) throws OWConfigurationException
	{
		s_logger.flowMessage("Create default smart configuration");
		s_logger.flowMessage("Version: "+v);

		return _createSmart(new ConfigurationData(v), DEFAULT, DEFAULT, DEFAULT, true);
	}

	/**
	 * Makes sure the directory holds the default configuration of this context, creating it
	 * with the given version when it is missing
	 */
	void ensureDefaultConfiguration(int v) throws OWConfigurationException
	{
		try
		{
			getConfiguration(null, null, null);
		}
		catch (OWConfigurationException e)
		{
			if (m_configType == null)
			{
				throw new OWConfigurationException(this + " configurations are not present in the directory");
			}
			s_logger.message("Create the default " + this + " configuration");
			createDefaultConfiguration(v);
		}
	}

	/**
	 * remove a configuration
	 */
	public void removeConfiguration(String machine, String user, String application) throws OWConfigurationException
	{
		if ((machine == null) || (machine.length() == 0)) 		machine = DEFAULT;
		if ((user == null) || (user.length() == 0)) 			user = DEFAULT;
		if ((application == null) || (application.length() == 0)) 	application = DEFAULT;

		boolean checkApplication = true;
		boolean tryerror = application.equals(DEFAULT) && user.equals(DEFAULT) && machine.equals(DEFAULT);

		if (tryerror == true)
		{
			s_logger.flowMessage("Trying to remove default configuration");

			boolean throwException = true;

			try
			{
				getConfiguration("_default_", "_default_", "_default_");
			}
			catch (OWConfigurationException oce)
			{ // a problem is found so we need to remove it
				s_logger.flowMessage("Invalid default configuration, allowed to remove it");

				throwException = false;
				checkApplication = false;
			}

			if (throwException == true)
			{
				s_logger.flowMessage("Not allowed to remove default configuration");

				throw new OWConfigurationException("Cannot remove default " + "Configuration");
			}
		}

		try
		{
			s_logger.flowMessage("Remove smart configuration for "+machine+","+user+","+application);
		
			// before we remove it we have to make sure that it is not the last in the container
			// if so remove the stuff recursively upwards
			Context 			ccontext = m_configType;
			Context 			mcontext = (Context)(ccontext.lookup(CN + machine));
			Context 			ucontext = (Context)(mcontext.lookup(CN + user));

			if (checkApplication)
				ucontext.lookup(CN + application);

			s_logger.flowMessage("Remove application node "+application);

			ucontext.unbind(CN + application);

			if (ucontext.list("").hasMore() == false)
			{
				s_logger.flowMessage("Remove user node "+user);

				mcontext.unbind(CN + user);
			}
			
			if (mcontext.list("").hasMore() == false)
			{
				s_logger.flowMessage("Remove machine node "+machine);

				ccontext.unbind(CN + machine);
			}
		}
		catch (NamingException ne)
		{
			s_logger.errorException(ne);

			throw new OWConfigurationException(ne);
		}
	}

	/**
	 * this is a factory method that searches for defaults configurations 
	 * until is found a vallid configurationObject is returned
	 * 
	 * @param machine is used to construct a cn string eg machine = machine01 cn=machine01
	 * @param user is used to construct a cn string eg user = user01 cn=user01
	 * @param application is used to construct a cn string eg application = test1 cn=test1
	 * 
	 * @throws OWConfigurationException when this configuration can not be found or initialized
	 */
	public SmartConfiguration searchConfiguration(String machine, String user, String application) throws OWConfigurationException
	{
		s_logger.flowMessage("Search smart configuration for "+machine+","+user+","+application);

		return construct(machine, user, application, true);
	}

	/**
	 * searches configurations with current machine user and application
	 * 
	 * eg machine = host01 cn=host01
	 * eg user = 1238 cn=1238
	 * eg application = test cn=test
	 * 
	 * @throws OWConfigurationException when this configuration can not be found or initialized
	 */
	public SmartConfiguration searchConfiguration() throws OWConfigurationException
	{
		s_logger.flowMessage("Search smart configuration for "+s_machine+","+s_user+","+s_application);

		return construct(s_machine, s_user, s_application, true);
	}

	/**
	 * get the configuration for the object selected by machine user and application
	 * 
	 * eg machine = machine01 cn=machine01
	 * eg user = user01 cn=user01
	 * eg application = LSA cn=LSA
	 * 
	 * @throws OWConfigurationException when this configuration can not be initialized 
	 */
	public SmartConfiguration getConfiguration(String machine, String user, String application) throws OWConfigurationException
	{
		s_logger.flowMessage("Get smart configuration for "+machine+","+user+","+application);

		return construct(machine, user, application, false);
	}			

	/**
	 * get the configuration for the object selected by current machine user and application
	 * 
	 * @throws OWConfigurationException when this configuration can not be initialized 
	 */
	public SmartConfiguration getConfiguration() throws OWConfigurationException
	{
		s_logger.flowMessage("Get smart configuration for "+s_machine+","+s_user+","+s_application);

		return construct(s_machine, s_user, s_application, false);
	}			

	/**
	 * Copy a configuration to another one (that didn't exist)
	 * 
	 * @param source the configuration to be copied
	 * @param machine the machine of the new configuration
	 * @param user the user of the new configuration
	 * @param application the application of the new configuration
	 *
	 * @return the configuration that was created
	 */
	public SmartConfiguration copyConfiguration(SmartConfiguration source, String machine, String user, String application) throws OWConfigurationException
	{
		s_logger.flowMessage("Copy configuration for smart "+source+" to "+machine+"-"+user+"-"+application);

		return _createSmart(new ConfigurationData(source.m_configurationData), machine, user, application, true);
	}			

	/**
	 * construct a smart Configuration
	 */
	protected SmartConfiguration construct(String m, String u, String a, boolean s) throws OWConfigurationException
	{
		try
		{
			return (SmartConfiguration)m_constructor.newInstance(new Object[]{this, m, u, a, new Boolean(s)});
		}
		catch(InvocationTargetException ite)
		{
			throw new OWConfigurationException("Constructing "+getConfigurationClass()+" failed " + ite.getTargetException());
		}
		catch(Exception e)
		{
			throw new OWConfigurationException("Constructing "+getConfigurationClass()+" failed " + e);
		}
	}

	/**
	 * creates a configuration in the container
	 */
	private SmartConfiguration _createSmart(ConfigurationData cr, String machine, String user, String application, boolean probe) throws OWConfigurationException
	{
		try
		{
			if ((machine == null) || (machine.length() == 0)) 		machine = DEFAULT;
			if ((user == null) || (user.length() == 0)) 			user = DEFAULT;
			if ((application == null) || (application.length() == 0)) 	application = DEFAULT;

			validateName(machine);
			validateName(user);
			validateName(application);

			Context parent = null;
			Context context = m_configType;

			try
			{
				parent = context;
				context = (Context)context.lookup(CN + machine);
			}
			catch (NamingException ne)
			{ // if a subcontext doesn't exist create it
				context = parent.createSubcontext(CN + machine);
			}

			try { parent = context; context = (Context)context.lookup(CN + user); }
			catch (NamingException ne) { context = parent.createSubcontext(CN + user); }

			try
			{
				context.bind(CN + application, cr);
			}
			catch (NameAlreadyBoundException nabe)
			{
				throw new OWConfigurationException("Object '" + machine + "-" + user + "-" + application + "' already exists");
			}

			return construct(machine, user, application, false);
		}
		catch (NamingException ne)
		{
			s_logger.errorException(ne);

			throw new OWConfigurationException(ne);
		}
	}

	/**
	 * list machines in the container 
	 */
	public String[] listMachines() throws OWConfigurationException
	{
		try
		{
			s_logger.flowMessage("list machines");

			return getNameArray(m_configType.list(""));
		}
		catch (NamingException ne)
		{
			s_logger.errorException(ne);

			throw new OWConfigurationException(ne);
		}
	}

	/**
	 * list users for the specified machine
	 */
	public String[] listUsers(String machine) throws OWConfigurationException
	{
		try
		{
			if ((machine == null) || (machine.length() == 0)) 		machine = DEFAULT;

			s_logger.flowMessage("list users for "+machine);

			Context context = (Context)m_configType.lookup(CN + machine);

			return getNameArray(context.list(""));
		}
		catch (NamingException ne)
		{
			s_logger.errorException(ne);

			throw new OWConfigurationException(ne);
		}
	}

	/**
	 * list applications for the specified machine and user
	 */
	public String[] listApplications(String machine, String user) throws OWConfigurationException
	{
		try
		{
			if ((machine == null) || (machine.length() == 0)) 		machine = DEFAULT;
			if ((user == null) || (user.length() == 0)) 			user = DEFAULT;

			s_logger.flowMessage("list application for "+machine+"-"+user);

			Context context = (Context)m_configType.lookup(CN + machine);
			context = (Context)context.lookup(CN + user);

			return getNameArray(context.list(""));
		}
		catch (NamingException ne)
		{
			s_logger.errorException(ne);

			throw new OWConfigurationException(ne);
		}
	}

	/**
	 * exports the Configuration pointed by the parameters as a base64 encoded string
	 */
	public String export(String machine, String user, String application) throws OWConfigurationException
	{
		s_logger.flowMessage("Export configuration for M=" + machine + ", U=" + user + ", A=" + application);

		try
		{
			SmartConfiguration sc = getConfiguration(machine, user, application);

			ConfigurationData data = sc.m_configurationData;

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(baos);
			out.writeObject(data);
			out.close();
			byte[] buffer = baos.toByteArray();
			String encoded = s_encoder.encodeBuffer(buffer);
			return encoded;
		}
		catch (Exception e)
		{
			s_logger.errorException(e);

			throw new OWConfigurationException("Error Exporting '" + this + "'\n" + "with M=" + machine + ", U=" + user + ", A=" + application);
		}
	}

	/**
	 * imports a base64 encoded Configuration into the location pointed by the parameters
	 */
	public void _import(String machine, String user, String application, String byteString, boolean replace) throws OWConfigurationException
	{
		s_logger.flowMessage("Import configuration for M=" + machine + ", U=" + user + ", A=" + application);

		try
		{
			byte[] buffer = s_decoder.decodeBuffer(byteString);
			ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
			ObjectInputStream in = new ObjectInputStream(bais);
			in.setObjectInputFilter(ConfigurationData.IMPORT_FILTER);
			ConfigurationData cd = (ConfigurationData) in.readObject();
			in.close();

			if ((machine == null) || (machine.length() == 0)) 		machine = DEFAULT;
			if ((user == null) || (user.length() == 0)) 			user = DEFAULT;
			if ((application == null) || (application.length() == 0)) 	application = DEFAULT;

			validateName(machine);
			validateName(user);
			validateName(application);

			Context parent = null;
			Context context = m_configType;

			try
			{
				parent = context;
				context = (Context)context.lookup(CN + machine);
			}
			catch (NamingException ne)
			{	// if a subcontext doesn't exist create it
				context = parent.createSubcontext(CN + machine);
			}

			try { parent = context; context = (Context)context.lookup(CN + user); }
			catch (NamingException ne) { context = parent.createSubcontext(CN + user); }
			try
			{
				context.bind(CN + application, cd);
			}
			catch (NameAlreadyBoundException nabe)
			{
				if (replace)
				{
					s_logger.flowMessage("Configuration for M=" + machine + ", U=" + user + ", A=" + application + " already exist, replacing it");
					context.rebind(CN + application, cd);
				}
				else
					s_logger.flowMessage("Configuration for M=" + machine + ", U=" + user + ", A=" + application + " already exist, not replaced, import ignored");
			}
		}
		catch (Exception ne)
		{
			s_logger.errorException(ne);

			throw new OWConfigurationException("Error Importing " + this + "'\n" + "for M=" + machine + ", U=" + user + ", A=" + application);
		}
	}
}
