package com.valmeren.services.activation;

import com.valmeren.exception.BusException;

import java.util.Hashtable;

/**
 * Gives the activation service of an activation type. Each type has its IActivationService
 * class, named in the type map.
 */
public class ActivationServiceFactory
{
	/** activation type -> name of its IActivationService class */
	private static final Hashtable s_services = new Hashtable();

	static
	{
		s_services.put("aps", "com.valmeren.services.activation.APSActivationService");
	}

	public static IActivationService createActivationService(String type) throws BusException
	{
		String className = type == null ? null : (String) s_services.get(type.toLowerCase());
		if (className == null)
			throw new BusException("Activation type '" + type + "' is not supported");
		try
		{
			return (IActivationService) Class.forName(className).getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			throw new BusException(e);
		}
	}
}
