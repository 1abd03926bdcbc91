package com.garrarix.b3.domain;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a repository file, the XML description of a domain:
 * <pre>
 * &lt;Domain name="..."&gt;
 *   &lt;Boi name="..." managerClass="..." dll="..."&gt;
 *     &lt;Method name="..." dllMethod="..."&gt;
 *       &lt;Parameter name="..." type="string" scope="in|out|inout"/&gt;
 *     &lt;/Method&gt;
 *   &lt;/Boi&gt;
 * &lt;/Domain&gt;
 * </pre>
 * A method without a dllMethod calls the DLL method of its own name. A parameter without a type
 * is a string, one without a scope is "in".
 */
public class Domain implements IDomain
{
	private final String m_name;
	private final Boi[] m_bois;

	private Domain(String name, Boi[] bois)
	{
		m_name = name;
		m_bois = bois;
	}

	/**
	 * Open the repository at this URL
	 *
	 * @throws IOException when it can't be read or is no repository
	 */
	public static IDomain open(URL url) throws IOException
	{
		return read(url.openStream(), url.toString());
	}

	/**
	 * Open the repository file with this path
	 *
	 * @throws java.io.FileNotFoundException when there is no such file
	 * @throws IOException when it can't be read or is no repository
	 */
	public static IDomain open(String fileName) throws IOException
	{
		return read(new FileInputStream(fileName), fileName);
	}

	private static IDomain read(InputStream in, String source) throws IOException
	{
		Element root;
		try
		{
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		}
		catch (IOException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new IOException(source + " is no repository: " + e.getMessage());
		}
		finally
		{
			in.close();
		}
		if (!root.getTagName().equals("Domain"))
		{
			throw new IOException(source + " is no repository: its root is " + root.getTagName());
		}
		NodeList boiNodes = root.getElementsByTagName("Boi");
		Boi[] bois = new Boi[boiNodes.getLength()];
		for (int i = 0; i < bois.length; i++)
		{
			Element boi = (Element) boiNodes.item(i);
			NodeList methodNodes = boi.getElementsByTagName("Method");
			BoiMethod[] methods = new BoiMethod[methodNodes.getLength()];
			for (int m = 0; m < methods.length; m++)
			{
				Element method = (Element) methodNodes.item(m);
				NodeList parameterNodes = method.getElementsByTagName("Parameter");
				BoiParameter[] parameters = new BoiParameter[parameterNodes.getLength()];
				for (int p = 0; p < parameters.length; p++)
				{
					Element parameter = (Element) parameterNodes.item(p);
					parameters[p] = new BoiParameter(parameter.getAttribute("name"),
						valueOf(parameter, "type", "string"), valueOf(parameter, "scope", "in"));
				}
				methods[m] = new BoiMethod(method.getAttribute("name"), valueOf(method, "dllMethod", method.getAttribute("name")), parameters);
			}
			bois[i] = new Boi(boi.getAttribute("name"), boi.getAttribute("managerClass"), boi.getAttribute("dll"), methods);
		}
		return new Domain(root.getAttribute("name"), bois);
	}

	private static String valueOf(Element element, String attribute, String defaultValue)
	{
		String value = element.getAttribute(attribute);
		return value.length() > 0 ? value : defaultValue;
	}

	public String getName()
	{
		return m_name;
	}

	public String[] getBoiNames()
	{
		String[] names = new String[m_bois.length];
		for (int i = 0; i < names.length; i++)
		{
			names[i] = m_bois[i].getName();
		}
		return names;
	}

	public Boi getBoi(String boiName)
	{
		for (int i = 0; i < m_bois.length; i++)
		{
			if (m_bois[i].getName().equals(boiName))
			{
				return m_bois[i];
			}
		}
		return null;
	}
}
