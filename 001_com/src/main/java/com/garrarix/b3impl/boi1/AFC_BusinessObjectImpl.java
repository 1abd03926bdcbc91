package com.garrarix.b3impl.boi1;

import com.garrarix.b3.boi1.BusinessObject;

/**
 * The element of a business object for the .NET connector: the object is of the business
 * object interface class with the name, the element stands for it.
 */
public class AFC_BusinessObjectImpl extends BusinessObject.Adapter
{
	/**
	 * @param iName the name of the business object class
	 * @throws Exception the class cannot be loaded or is no business object class
	 */
	public AFC_BusinessObjectImpl(String iName) throws Exception
	{
		super((BusinessObject) Class.forName(iName).newInstance());
	}
}
