package com.garrarix.owimpl.xmlconnector;

import com.garrarix.b3.domain.Boi;
import com.garrarix.b3.domain.Domain;
import com.garrarix.b3.domain.IDomain;
import com.garrarix.owimpl.fw.ccf.OWConfigurationException;
import com.garrarix.owimpl.fw.ccf.XMLConnectorContext;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;

import java.io.IOException;
import java.net.URL;
import java.util.Vector;

/**
 * The repository the XML connector serves: the domains that the XML connector configuration's
 * domain priority names, each a repository file on the class path or else a file path. An object
 * is looked up in that order, so the first domain that has it wins.
 */
public class Repository
{
	/**
	 * The object that answers for the repository itself
	 */
	public static final String REPOSITORY_OBJECT = "http://www.garrarix.com/basis/bac/rep/Repository";

	private static final ILogger s_logger = LoggerFactory.createLogger("com.garrarix.owimpl.xmlconnector",
		"Repository");

	private final IDomain[] m_domains;

	/**
	 * Open the domains of the domain priority
	 */
	public Repository() throws OWConfigurationException, IOException
	{
		String[] domainNames = XMLConnectorContext.getInstance().search().getDomainPriority();
		m_domains = new IDomain[domainNames.length];
		for (int i = 0; i < domainNames.length; i++)
		{
			URL url = Repository.class.getClassLoader().getResource(domainNames[i]);
			s_logger.message("Domain " + domainNames[i] + " at " + (url != null ? url.toString() : "file " + domainNames[i]));
			m_domains[i] = (url != null) ? Domain.open(url) : Domain.open(domainNames[i]);
		}
	}

	/**
	 * @param objectName the BOI's name, or its URI (see getObjectName)
	 * @return the BOI, or null when no domain has it
	 */
	public Boi find(String objectName)
	{
		for (int d = 0; d < m_domains.length; d++)
		{
			String[] boiNames = m_domains[d].getBoiNames();
			for (int i = 0; i < boiNames.length; i++)
			{
				Boi boi = m_domains[d].getBoi(boiNames[i]);
				if (boiNames[i].equals(objectName) || getObjectName(boi).equals(objectName))
				{
					return boi;
				}
			}
		}
		return null;
	}

	/**
	 * @return the URIs of all objects, in domain priority order; a BOI that an earlier domain has
	 *         too is left out
	 */
	public String[] getObjectNames()
	{
		Vector names = new Vector();
		Vector uris = new Vector();
		for (int d = 0; d < m_domains.length; d++)
		{
			String[] boiNames = m_domains[d].getBoiNames();
			for (int i = 0; i < boiNames.length; i++)
			{
				if (!names.contains(boiNames[i]))
				{
					names.add(boiNames[i]);
					uris.add(getObjectName(m_domains[d].getBoi(boiNames[i])));
				}
			}
		}
		return (String[]) uris.toArray(new String[uris.size()]);
	}

	/**
	 * The URI an object is known by, built from its manager class: "first.second.third.Manager"
	 * gives "http://second.first/third/" followed by the BOI's name.
	 */
	public static String getObjectName(Boi boi)
	{
		String[] parts = boi.getManagerClass().split("\\.");
		if (parts.length < 2)
		{
			return "http://" + boi.getName();
		}
		StringBuffer name = new StringBuffer("http://").append(parts[1]).append('.').append(parts[0]);
		for (int i = 2; i < parts.length - 1; i++)
		{
			name.append('/').append(parts[i]);
		}
		return name.append('/').append(boi.getName()).toString();
	}
}
