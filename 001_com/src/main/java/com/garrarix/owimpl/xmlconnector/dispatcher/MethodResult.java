package com.garrarix.owimpl.xmlconnector.dispatcher;

import com.garrarix.b3.boi1.BusinessObject;

import java.util.Arrays;
import java.util.Hashtable;

/**
 * The result object of a method called through the repository, for which no business object class
 * is generated: its members are the out and inout parameters the answer holds, each tag a member of
 * its own. The answer's element is tagged with the DLL method; each DLL method is registered
 * before its first call.
 */
public class MethodResult extends BusinessObject
{
	private static String[] s_tagNames = new String[0];

	public MethodResult()
	{
		super("MethodResult", 0, 0, new Class[0], new Members(), false);
	}

	static synchronized void register(String dllMethod)
	{
		if (!Arrays.asList(s_tagNames).contains(dllMethod))
		{
			s_tagNames = Arrays.copyOf(s_tagNames, s_tagNames.length + 1);
			s_tagNames[s_tagNames.length - 1] = dllMethod;
			putBusinessObjectInfo(MethodResult.class, s_tagNames, new Class[0]);
		}
	}

	/**
	 * Tag name -> { member index }: a tag gets the next index when it is first asked for
	 */
	private static class Members extends Hashtable
	{
		public synchronized Object get(Object tagName)
		{
			if (!containsKey(tagName))
			{
				put(tagName, new int[] { size() });
			}
			return super.get(tagName);
		}
	}
}
