package com.installshield.wizard.service;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBean;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the installer engine's wizard services: the services by name, and the resolver of
 * the macros in bean settings: $J(system property), $D(directory), $P(product property) and
 * $W(beanId.property).
 */
public class WizardServices
{
	private static final Pattern MACRO = Pattern.compile("\\$([JDPW])\\(([^)]*)\\)");

	private final Wizard m_wizard;
	private final Map<String, Object> m_services = new HashMap<String, Object>();
	private final Map<String, String> m_values = new HashMap<String, String>();

	public WizardServices(Wizard wizard)
	{
		m_wizard = wizard;
		m_values.put("$D(temp)", System.getProperty("java.io.tmpdir"));
		m_values.put("$D(home)", System.getProperty("user.home"));
	}

	public void putService(String name, Object service)
	{
		m_services.put(name, service);
	}

	public Object getService(String name) throws ServiceException
	{
		Object service = m_services.get(name);
		if (service == null)
		{
			throw new ServiceException("The service " + name + " is not available.");
		}
		return service;
	}

	/**
	 * Sets what a $D or $P macro gives, e.g. putValue("$D(lib)", "/opt/app/lib").
	 */
	public void putValue(String macro, String value)
	{
		m_values.put(macro, value);
	}

	/**
	 * Replaces every macro in the text by its value; an unknown one gives "". A value may hold
	 * macros itself.
	 */
	public String resolveString(String text)
	{
		if (text == null)
		{
			return null;
		}
		Matcher matcher = MACRO.matcher(text);
		StringBuffer resolved = new StringBuffer();
		while (matcher.find())
		{
			String value;
			if (matcher.group(1).equals("J"))
			{
				value = System.getProperty(matcher.group(2), "");
			}
			else if (matcher.group(1).equals("W"))
			{
				value = beanProperty(matcher.group(2));
			}
			else
			{
				value = resolveString(m_values.getOrDefault(matcher.group(), ""));
			}
			matcher.appendReplacement(resolved, Matcher.quoteReplacement(value));
		}
		matcher.appendTail(resolved);
		return resolved.toString();
	}

	private String beanProperty(String reference)
	{
		int dot = reference.indexOf('.');
		WizardBean bean = m_wizard.getWizardTree().getBean(reference.substring(0, Math.max(dot, 0)));
		if (bean != null)
		{
			try
			{
				for (PropertyDescriptor property : Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors())
				{
					if (property.getName().equals(reference.substring(dot + 1)) && property.getReadMethod() != null)
					{
						return String.valueOf(property.getReadMethod().invoke(bean));
					}
				}
			}
			catch (Exception e)
			{
				m_wizard.logEvent(this, "err", "Cannot read " + reference + ": " + e);
			}
		}
		return "";
	}
}
