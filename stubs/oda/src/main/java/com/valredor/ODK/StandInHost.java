package com.valredor.ODK;

import com.valredor.oda.xml.XMLAgent;

import java.util.Vector;

/**
 * Example for the ODA stand-in, playing the host's part (the object designer): it loads an agent
 * by its class name, sets the property values given, calls init, shows the tree of nodes,
 * generates the definitions of every generatable top-level node and prints them.
 * <pre>
 * StandInHost &lt;agent class&gt; [&lt;property&gt;=&lt;value&gt; ...]
 * </pre>
 */
public class StandInHost
{
	public static void main(String[] args) throws Exception
	{
		XMLAgent agent = (XMLAgent) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		AgentProperty[] properties = agent.getAgentProperties();
		for (int i = 1; i < args.length; i++)
		{
			String name = args[i].substring(0, args[i].indexOf('='));
			AgentProperty property = null;
			for (int p = 0; p < properties.length; p++)
			{
				property = properties[p].propName.equals(name) ? properties[p] : property;
			}
			if (property == null)
			{
				System.out.println("The agent has no property " + name);
				System.exit(2);
			}
			property.allValues[0] = args[i].substring(name.length() + 1);
		}
		System.out.println("Agent properties:");
		for (int p = 0; p < properties.length; p++)
		{
			System.out.println("  " + properties[p].propName + " = " + properties[p].allValues[0] + "   (" + properties[p].description + ")");
		}
		ODKUtility.getODKUtility().setAllAgentProperties(properties);
		try
		{
			agent.init();
			TreeNode[] nodes = agent.getTreeNodes("");
			System.out.println("Tree nodes:");
			Vector generatable = new Vector();
			for (int n = 0; n < nodes.length; n++)
			{
				print(nodes[n], "  ");
				if (nodes[n].isGeneratable)
				{
					generatable.add(nodes[n].name);
				}
			}
			BusObjDef[] defs = agent.generateDefs((String[]) generatable.toArray(new String[generatable.size()]));
			System.out.println("Business object definitions of " + generatable + ":");
			for (int d = 0; d < defs.length; d++)
			{
				System.out.println("  " + defs[d]);
			}
			agent.terminate();
		}
		catch (ODKException e)
		{
			System.out.println("Error: " + e.getMessage());
			System.exit(1);
		}
	}

	private static void print(TreeNode node, String indent)
	{
		System.out.println(indent + node.name + (node.description != null && node.description.length() > 0 ? " - " + node.description : "")
			+ (node.isGeneratable ? " (generatable)" : ""));
		for (int n = 0; node.nodes != null && n < node.nodes.length; n++)
		{
			print(node.nodes[n], indent + "  ");
		}
	}
}
