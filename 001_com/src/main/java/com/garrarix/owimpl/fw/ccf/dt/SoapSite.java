package com.garrarix.owimpl.fw.ccf.dt;

import java.beans.ConstructorProperties;
import java.io.Serializable;

/**
 * A site of the SOAP connector: the name in the request URL, and the BusComponent and the user
 * that requests to that site are sent to and with.
 */
public class SoapSite implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String m_name;
	private String m_busComponent;
	private String m_username;
	private String m_password;

	@ConstructorProperties({ "name", "busComponent", "username", "password" })
	public SoapSite(String name, String busComponent, String username, String password)
	{
		m_name = name;
		m_busComponent = busComponent;
		m_username = username;
		m_password = password;
	}

	public String getName()
	{
		return m_name;
	}

	public String getBusComponent()
	{
		return m_busComponent;
	}

	public String getUsername()
	{
		return m_username;
	}

	public String getPassword()
	{
		return m_password;
	}
}
