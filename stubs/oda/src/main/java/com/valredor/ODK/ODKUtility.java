package com.valredor.ODK;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;

/**
 * Stand-in for the ODA development kit's utility: the agent's properties as the host set them,
 * and the trace, written to the file of the TraceFileName property for the levels up to the
 * TraceLevel property.
 */
public class ODKUtility
{
	private static final ODKUtility s_utility = new ODKUtility();

	private Hashtable m_properties = new Hashtable();

	public static ODKUtility getODKUtility()
	{
		return s_utility;
	}

	/**
	 * The host hands over the agent's properties with their values before it calls init
	 */
	public void setAllAgentProperties(AgentProperty[] properties)
	{
		Hashtable table = new Hashtable();
		for (int i = 0; i < properties.length; i++)
		{
			table.put(properties[i].propName, properties[i]);
		}
		m_properties = table;
	}

	/**
	 * @return the agent's properties by name
	 */
	public Hashtable getAllAgentProperties()
	{
		return m_properties;
	}

	public void trace(int category, int level, String text)
	{
		AgentProperty traceLevel = (AgentProperty) m_properties.get("TraceLevel");
		AgentProperty traceFile = (AgentProperty) m_properties.get("TraceFileName");
		if (traceLevel == null || traceFile == null || level > Integer.parseInt(String.valueOf(traceLevel.allValues[0])))
		{
			return;
		}
		try (PrintWriter out = new PrintWriter(new FileWriter(String.valueOf(traceFile.allValues[0]), true)))
		{
			out.println(category + " " + level + " " + text);
		}
		catch (IOException e)
		{
			System.err.println(text);
		}
	}
}
