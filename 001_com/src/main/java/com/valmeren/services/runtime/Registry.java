package com.valmeren.services.runtime;

import com.valmeren.services.guid.Guid;

import java.util.Hashtable;

/**
 * The managers that wait for the answer to a request, by the correlation id of the request.
 */
public class Registry
{
	/** correlation id -> manager */
	private static Hashtable s_managers = new Hashtable();

	/**
	 * @param correlationId the correlation id of the request sent
	 * @param sender        the identifier of the component that sent it, or null
	 * @param receiver      the identifier of the component it went to, or null
	 * @param manager       the manager that waits for the answer
	 */
	public static void registerManager(Guid correlationId, String sender, String receiver, Object manager)
	{
		s_managers.put(correlationId, manager);
	}

	/**
	 * @return the manager that waits for the answer to the request, or null
	 */
	public static Object getManager(Guid correlationId)
	{
		return s_managers.get(correlationId);
	}

	/**
	 * The answer to the request came, or will not come.
	 */
	public static void unRegisterManager(Guid correlationId, String sender, String receiver)
	{
		s_managers.remove(correlationId);
	}
}
